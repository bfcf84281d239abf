/*
 * Lets the user pick a point on a map for a traffic event of the type given in the intent, then
 * either submits it at once or hands it to an edit screen. A single draggable marker,
 * selectedMarker, is created on the first placement (long-press, device location or a chosen
 * search result) and is moved on every later placement. Each placement calls reverseGeocode, which
 * stores the formatted address in `address` and reopens the marker's info window. The presenter
 * supplies the event-type settings, the address suggestions and the submission, and reports back
 * through the ResultListener callbacks onComplete, onMapResult and onFailure. The map view's
 * lifecycle is passed on from onResume, onPause and onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.AddressAdapter
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.activity_traffic_map.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPicker
import unnamed.DataStore
import android.text.InputFilter
import unnamed.NavigationPresenter
import unnamed.ResultListener

class TrafficMapActivity : BaseActivity(), ResultListener {

    /**
     * The activity is passed for both constructor arguments and implements ResultListener, so
     * presenter results arrive in the callbacks near the end of this class.
     */
    val presenter by lazy { NavigationPresenter(this, this) }
    /**
     * Used as the key into presenter.eventTypes. The value "特殊" switches on the special-condition
     * panel and hides the confirm button in the info window.
     */
    val trafficType by lazy { intent.getStringExtra("type") }
    /**
     * Stays null until the first point is placed. After that the same Marker is moved rather than
     * replaced, so the map holds at most one picked marker.
     */
    var selectedMarker: Marker? = null
    /**
     * Latest formatted address from a successful reverse geocode. It stays empty until the first
     * lookup succeeds and keeps its old value when a lookup fails.
     */
    var address = ""

    override fun getLayoutId(): Int = R.layout.activity_traffic_map

    override fun initView() {

        checkLocationEnabled()

        // Must run before the eventTypes lookup below, which casts the entry for trafficType and
        // reads its title, img, status and type values.
        presenter.initEventTypes()

        val map = presenter.eventTypes[trafficType] as MutableMap<String, Any>

        tv_title.text = map["title"].toString()

        if (trafficType == "特殊") {
            cl_tslk.visibility = View.VISIBLE
        } else {
            cl_tslk.visibility = View.GONE
        }

        // The "img" entry holds a drawable resource id stored as a string, so it is parsed back to
        // Int here.
        iv_img.setImageResource(map["img"].toString().toInt())

        // The map view has to receive onCreate before amap.map is configured in the lines that
        // follow.
        amap.onCreate(savedState)

        // 禁用地图右下角的定位按钮
        amap.map.uiSettings.isMyLocationButtonEnabled = false
        // 禁用地图的定位功能
        amap.map.isMyLocationEnabled = false
        // 禁用地图右下角的缩放按钮
        amap.map.uiSettings.isZoomControlsEnabled = false
        // 调整地图水印位置
        amap.map.uiSettings.setLogoBottomMargin(-100)
        // 设置地图类型
        amap.map.mapType = 3

        // Returning null from getInfoContents lets getInfoWindow supply the whole window.
        amap.map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoContents(p0: Marker?): View? {
                return null
            }

            // The view is inflated each time the window is shown, so it always shows `address` as
            // it stands at that moment.
            override fun getInfoWindow(marker: Marker): View {
                val view = layoutInflater.inflate(R.layout.view_amap_info, null)
                val textView = view.findViewById<TextView>(R.id.tv_where)
                textView.text = address

                if (trafficType == "特殊") {
                    view.findViewById<TextView>(R.id.tv_comfirm).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.tv_comfirm).visibility = View.VISIBLE
                }

                // Confirming from the info window sends an empty description. Only the bottom
                // confirm button sends the text from et_desc.
                view.findViewById<TextView>(R.id.tv_comfirm).setOnClickListener {

                    val typemap = presenter.eventTypes[trafficType] as MutableMap<String, Any>

                    val map = mutableMapOf<String, String>()

                    map["type"] = trafficType
                    map["latitude"] = marker.position.latitude.toString()
                    map["longitude"] = marker.position.longitude.toString()
                    map["address"] = address
                    map["desc"] = ""

                    // With status "1" the event is submitted at once under the configured type
                    // value, and the outcome arrives in onMapResult or onFailure. Any other status
                    // opens UpTrafficEditActivity with the collected map and closes this screen.
                    if (typemap["status"] == "1") {
                        showLoading("正在上报，请稍后")
                        map["type"] = typemap["type"].toString()
                        presenter.submitEvent(prefs!!, map)
                    } else {
                        startActivity<UpTrafficEditActivity>("map" to map)
                        finish()
                    }
                }

                return view
            }
        })

        amap.map.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            override fun onMarkerDrag(p0: Marker?) {
            }

            // Only a drag of the picked marker triggers a new lookup, using the position where the
            // drag ended.
            override fun onMarkerDragEnd(p0: Marker?) {
                if (p0 == selectedMarker) {
                    reverseGeocode(p0!!.position.latitude, p0.position.longitude)
                }
            }

            override fun onMarkerDragStart(p0: Marker?) {
            }
        })

        amap.map.setOnMapLongClickListener(object : AMap.OnMapLongClickListener {
            override fun onMapLongClick(latLng: LatLng) {

                // A long-press either creates the marker at the pressed point or, if it already
                // exists, moves it there.
                if (selectedMarker == null) {
                    val markerOption = MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hdingw))
                        .position(latLng)
                        .draggable(true)

                    selectedMarker = amap.map.addMarker(markerOption)

                    reverseGeocode(latLng.latitude, latLng.longitude)

                } else {
                    // A 20 ms translate animation makes the existing marker jump almost at once to
                    // the new point while the same Marker object is kept.
                    val animation = TranslateAnimation(latLng)
                    animation.setDuration(20)
                    selectedMarker!!.setAnimation(animation)
                    selectedMarker!!.startAnimation()

                    reverseGeocode(latLng.latitude, latLng.longitude)
                }
            }
        })

        // Each click builds a new one-shot location client.
        iv_dingwei.setOnClickListener { // 获取手机当前的位置信息
            val mlocationClient = AMapLocationClient(this)
            val mLocationOption = AMapLocationClientOption()

            // 设置定位监听
            mlocationClient.setLocationListener(object : AMapLocationListener {
                // A null location or one with an error code leaves the map and marker as they are.
                override fun onLocationChanged(location: AMapLocation?) {
                    // The client is destroyed on its first callback because only one fix is
                    // requested (isOnceLocation).
                    mlocationClient.onDestroy()
                    if (location == null || location.errorCode != 0) return
                    // 移动地图到定位点
                    amap.map.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                            LatLng(location!!.latitude, location.longitude)
                        )
                    )
                    // The camera is first centred on the fix, then zoomed to level 18.
                    amap.map.moveCamera(CameraUpdateFactory.zoomTo(18f))

                    // 标记定位点
                    if (selectedMarker == null) {
                        val markerOption = MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hdingw))
                            .position(LatLng(location.latitude, location.longitude))
                            .draggable(true)

                        selectedMarker = amap.map.addMarker(markerOption)

                        reverseGeocode(location.latitude, location.longitude)

                    } else {
                        val animation = TranslateAnimation(
                            // 终点
                            LatLng(location.latitude, location.longitude)
                        )
                        animation.setDuration(20)
                        selectedMarker!!.setAnimation(animation)
                        selectedMarker!!.startAnimation()

                        reverseGeocode(location.latitude, location.longitude)
                    }
                }
            })
            //定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            mLocationOption.isOnceLocation = true
            mlocationClient.setLocationOption(mLocationOption)
            mlocationClient.startLocation()
        }

        // Requests the device location as soon as the screen opens. onLocationReady repeats this
        // click later.
        iv_dingwei.performClick()

        iv_fanhui.setOnClickListener { finish() }

        // 初始化RecyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter shares presenter.addressList. The presenter fills that list, and
            // onComplete notifies the adapter.
            adapter = AddressAdapter(context, presenter.addressList)
        }

        // 取消搜索
        tv_search.setOnClickListener {
            tv_address.clearFocus()
            hideKeyboard()
            // Clearing the text fires onTextChanged with an empty string, which starts no search
            // because of its length check.
            tv_address.setText("")
            recyclerView.visibility = View.GONE
        }

        // 定义回车键和搜索键的事件处理
        tv_address.setOnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                (recyclerView.adapter as AddressAdapter).setMode(0)
                val searchText = tv_address.text.trim().toString()
                hideKeyboard() // 隐藏键盘
                (recyclerView.adapter as AddressAdapter).setMode(0)
                presenter.searchTips(searchText)
            }
            false
        }

        (recyclerView.adapter as AddressAdapter).setListener(object : AddressPicker {
            // Clears the DataStore address cache and hides the suggestion list.
            override fun showLoading() {
                DataStore.getInstance().clearAddresses()
                recyclerView.visibility = View.GONE
            }

            override fun showRegion(province: String, city: String, county: String) {
                (recyclerView.adapter as AddressAdapter).setMode(0)
                // Puts the region names in front of the current text. For example, province "A",
                // city "B", county "C" and text "road" give "ABCroad", which is then searched.
                tv_address.setText("$province$city$county" + tv_address.text.trim().toString())
                val searchText = tv_address.text.trim().toString()
                hideKeyboard()
                (recyclerView.adapter as AddressAdapter).setMode(0)
                presenter.searchTips(searchText)
            }

            override fun showAddress(addressMap: Map<String, Any>) {
                hideKeyboard()
                recyclerView.visibility = View.GONE
                // 经纬度
                val lat = addressMap["latitude"].toString().toDouble()
                val lng = addressMap["longitude"].toString().toDouble()

                amap.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(lat, lng)))
                amap.map.moveCamera(CameraUpdateFactory.zoomTo(18f))
                if (selectedMarker == null) {
                    val markerOption = MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hdingw))
                        .position(LatLng(lat, lng))
                        .draggable(true)

                    selectedMarker = amap.map.addMarker(markerOption)

                    reverseGeocode(lat, lng)
                } else {
                    val animation = TranslateAnimation(
                        // 终点
                        LatLng(lat, lng)
                    )
                    animation.setDuration(20)
                    selectedMarker!!.setAnimation(animation)
                    selectedMarker!!.startAnimation()

                    reverseGeocode(lat, lng)
                }
            }

        })

        tv_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val s = s.toString().trim()
                // Every non-blank edit starts a suggestion search, so results follow typing
                // without pressing enter.
                if (s.length > 0) {
                    (recyclerView.adapter as AddressAdapter).setMode(0)
                    presenter.searchTips(s)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Limits the description to 15 characters.
        et_desc.filters = arrayOf(InputFilter.LengthFilter(15))

        // Same submission rules as the info-window confirm button, but the description is taken
        // from et_desc.
        tv_comfirm.setOnClickListener {
            val typemap = presenter.eventTypes[trafficType] as MutableMap<String, Any>

            val map = mutableMapOf<String, String>()

            map["type"] = trafficType
            map["latitude"] = selectedMarker!!.position.latitude.toString()
            map["longitude"] = selectedMarker!!.position.longitude.toString()
            map["address"] = address
            map["desc"] = et_desc.text.toString()

            if (typemap["status"] == "1") {
                showLoading("正在上报，请稍后")
                map["type"] = typemap["type"].toString()
                presenter.submitEvent(prefs!!, map)
            } else {
                startActivity<UpTrafficEditActivity>("map" to map)
                finish()
            }
        }

        val decorView: View = getWindow().getDecorView()
        val contentView: View = findViewById(android.R.id.content)
        val globalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val statusBarHeight = Common.getBottomStatusHeight(this)
            val screenHeight = decorView.context.resources.displayMetrics.heightPixels
            // Keyboard height is the screen height minus the bottom of the visible frame. For
            // example, a 2000 px screen with a visible bottom of 1200 gives 800, and the padding
            // becomes 800 plus statusBarHeight.
            val keyboardHeight: Int = screenHeight - (r.bottom)
            if (keyboardHeight != 0) {
                if (contentView.paddingBottom != keyboardHeight) {
                    contentView.setPadding(0, 0, 0, keyboardHeight + statusBarHeight)
                }
            } else {
                // When the frame reaches the screen bottom, the keyboard is taken as hidden and
                // any bottom padding is removed.
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }
        }

        decorView.viewTreeObserver.addOnGlobalLayoutListener(globalListener)
    }

    /**
     * The type argument is ignored: every failure shows its message and closes the loading
     * indicator.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        hideLoading2()
    }


    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 13 is handled here. Results of any other type are ignored.
        if (type == 13) {
            if (result.containsKey("fuel_score")) {
                // The reward dialog opens only when the result carries fuel_score. The toast,
                // hiding the loading indicator and finish happen either way.
                runOnUiThread {
                    startActivity<GetOilDialogActivity>(
                        "fuel_score" to result["fuel_score"].toString(),
                        "fuel_tips" to "上报路况成功"
                    )
                }
            }

            Toast.makeText(this, "上报路况成功", Toast.LENGTH_SHORT).show()
            hideLoading2()
            finish()
        }
    }

    /**
     * Re-runs the location request through the same click handler once the presenter reports that
     * location is ready.
     */
    override fun onLocationReady() {
        iv_dingwei.performClick()
    }

    fun reverseGeocode(latitude: Double, longitude: Double) {
        // Hides the window before the lookup so that an outdated address is not shown. It is shown
        // again only after a successful result.
        selectedMarker!!.hideInfoWindow()
        // 创建逆地理编码查询对象
        val query = RegeocodeQuery(
            LatLonPoint(
                latitude,
                longitude
            ), 10f, "autonavi"
        )
        // 创建逆地理编码对象
        val geocodeSearch = GeocodeSearch(this)
        // 发起异步查询
        geocodeSearch.getFromLocationAsyn(query)
        // 设置查询结果回调
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                // 1000 is AMap's success code. On any other code, or on an empty result, `address`
                // keeps its previous value and the window stays hidden.
                if (p1 == 1000) { // 表示查询成功的状态码
                    // 处理逆地理编码的结果
                    if (p0 != null && p0.regeocodeAddress != null) {
                        val regeocodeAddress = p0.regeocodeAddress
                        val formatAddress = regeocodeAddress.formatAddress
                        address = formatAddress
                        selectedMarker!!.showInfoWindow()
                    }
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        amap.onResume()
    }

    override fun onPause() {
        super.onPause()
        amap.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        amap.onDestroy()
    }

    override fun onComplete() {
        // The list is shown only when suggestions exist. An empty result leaves the visibility as
        // it was but still refreshes the rows.
        if (presenter.addressList.size > 0) {
            recyclerView.visibility = View.VISIBLE
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

}
