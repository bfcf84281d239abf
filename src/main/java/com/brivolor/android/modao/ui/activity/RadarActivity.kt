/*
 * Shows nearby users as avatar markers on an AMap map view. At startup initView simulates a click
 * on the locate button, which runs a single high-accuracy location fix. Its callback centres the
 * map, marks the device position and asks the presenter to load radar users. onComplete then
 * replaces the avatar markers with one per entry in presenter.addressList. Tapping one of those
 * markers either opens PersonalInfoActivity or asks the controller to add the user as a friend.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.RoundImage.CircleImageView
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_radar.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.AddressPickerListener
import unnamed.FriendListPresenter
import unnamed.FriendListView
import unnamed.MessageView
import unnamed.UserPresenter

class RadarActivity : BaseActivity(),MessageView,FriendListView{

    override fun getLayoutId(): Int = R.layout.activity_radar

    /**
     * Marker at the last location fix; it is replaced on each fix and is ignored by the marker
     * click listener.
     */
    var selectedMarker : Marker ?= null

    /**
     * Holds the latest client so the next locate click and onDestroy can destroy it.
     */
    private var locationClient : AMapLocationClient? = null

    /**
     * Avatar markers from the latest load; onComplete removes them from the map before building
     * new ones.
     */
    var markers : MutableList<Marker> = mutableListOf()

    /**
     * Keyed by user id and holding the whole addressList entry, so the click listener can find a
     * user from the marker's period.
     */
    val markerInfos: MutableMap<Int,Any> = mutableMapOf()

    /**
     * Both failures and completion hide the loading shown in the location callback.
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        toast("$msg")
    }

    /**
     * Only type 4 is handled; the id is turned into text and parsed, so it must print as a plain
     * integer.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when(type){
            4->{
                startActivity<PersonalInfoActivity>("id" to "${result["id"]}".toInt())
            }
        }
    }


    override fun onComplete() {

        hideLoading2()
        for(m in markers){
            m.remove()
        }
        markers.clear()
        presenter.addressList.forEach {

            // Entries without a position map are skipped; one that has a position must carry both
            // lat and lng, or the !! below throws.
            val lat = it["position"] as MutableMap<String,Double>? ?: return@forEach

            val imgPath= "${it["avatar"]}"

            val id = "${it["id"]}"




            val markerOptions = MarkerOptions()
            markerOptions.setFlat(true)

            markerOptions.position(LatLng(lat["lat"]!!,lat["lng"]!!))
            val view = layoutInflater.inflate(R.layout.view_radar_info2,null)
            view.setOnClickListener {

            }
            // The inflated view has no parent, so it is measured with no size limit and laid out
            // at its natural size here; it needs a size before it can be turned into a bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View
                    .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight);




            val imageView = view.findViewById<CircleImageView>(R.id.iv_head)

            // The marker for this user is built and added only from the showEmpty callback of this
            // listener.
            ImageUtils.load(this,imgPath,imageView,36, object : AddressPickerListener{
                override fun showEmpty() {



                    val bitmap = Common.getViewBitmap(view)
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    // the marker's period carries the user id, used to look the user up on click
                    markerOptions.period(id.toInt())
                    markerInfos[id.toInt()] = it


                    val marker = amap.map.addMarker(markerOptions)

                    markers.add(marker)

                }

            })

        }
    }

    override fun initView() {
        super.initView()


        amap.onCreate(savedState)


        amap.map.uiSettings.isMyLocationButtonEnabled = false
        amap.map.setMyLocationEnabled(false)

        amap.map.uiSettings.setZoomControlsEnabled(false)

        amap.map.uiSettings.setLogoBottomMargin(-100)



        amap.map.setMapType(3)


        iv_dingwei.setOnClickListener {
            // Each click makes a new client and destroys the previous one, so only one client
            // stays alive.
            var mlocationClient = AMapLocationClient(this)
            locationClient?.onDestroy()
            locationClient = mlocationClient

            val mLocationOption = AMapLocationClientOption()
            //设置定位回调监听
            mlocationClient.setLocationListener(AMapLocationListener {
                // A nonzero error code means the fix failed; the callback returns before showing
                // the loading indicator or loading users.
                if (it.errorCode != 0) return@AMapLocationListener

                selectedMarker?.remove()

                amap.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(it.latitude,it.longitude)))

                amap.map.moveCamera(CameraUpdateFactory.zoomTo(12f))

                val markerOption = MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi))
                        .position(LatLng(it.latitude,it.longitude))
                selectedMarker =  amap.map.addMarker(markerOption)

                // This indicator is hidden again in onComplete or onFailure.
                showLoading("正在查找摩友，请稍候")
                presenter.loadRadarUsers(prefs!!)

            })
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //单次定位
            mLocationOption.setOnceLocation(true)
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption)
            //启动定位
            mlocationClient.startLocation()
        }

        // Triggers the first location fix as soon as the view is set up.
        iv_dingwei.performClick()

        iv_fanhui.setOnClickListener {
            finish()
        }

        iv_clear.setOnClickListener {

            finish()
        }

        // Returning true consumes every marker click; the device marker has no markerInfos entry,
        // so it is excluded first.
        amap.map.setOnMarkerClickListener{
            if(it != selectedMarker ) {
                val umap = markerInfos.get(it.period) as MutableMap<String, Any>
                // A user already in MApplication.conversationInfos opens the profile; any other
                // user gets a friend request through the controller.
                if (MApplication.conversationInfos.containsKey("${umap["id"]}"))
                    startActivity<PersonalInfoActivity>("id" to "${umap["id"]}".toInt())
                else
                    controller.addFriend(prefs!!, "${umap["id"]}")

            }

            true
        }



    }

    override fun onResume() {
        super.onResume()
        amap.onResume()
    }

    override fun onPause() {
        super.onPause()
        amap.onPause()
    }

    /**
     * The location client is destroyed before the map view and the base class.
     */
    override fun onDestroy() {
        locationClient?.onDestroy()
        locationClient = null
        amap.onDestroy()
        super.onDestroy()
    }

    /**
     * Created on first use, which is the location callback or onComplete.
     */
    val presenter by lazy {
        UserPresenter(this)
    }
    val controller by lazy {
        FriendListPresenter(this)
    }

}
