/*
 * Shows driving routes from the device's current position to a destination passed in the "map"
 * extra, lets the user pick one of the calculated alternatives, and hands the choice to
 * Navigation2Activity. In initView the screen reads params, wires its listeners and clicks
 * iv_dingwei, so a one-shot location fix writes "origin" into params and asks NavigationPresenter
 * to start navigation. The presenter answers through onMapResult(0, ...), which replaces params
 * and calls loadRouteData; that draws hazard markers and asks AMapNavi for routes, and
 * naviListener.onCalculateRouteSuccess draws one RouteOverLay per route and highlights the one at
 * selectedIndex. params is shared mutable state, rewritten by presenter results, dialog results
 * and incoming chat command messages. The navi and chat listeners are registered in initView and
 * removed in onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.SparseArray
import android.view.View
import android.widget.Toast

import androidx.core.util.forEach

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.LatLonPoint
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.NaviRideSDialogActivity
import com.brivolor.android.modao.ui.dialog.NaviToastActivity
import com.brivolor.android.modao.ui.dialog.NaviTypeActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.widget.EvasionMarkerView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_navi_team.*

import org.jetbrains.anko.startActivity

import unnamed.DebouncedClickListener
import unnamed.EmptyMessageListener
import unnamed.MapSelectedItemAdapter
import unnamed.NaviListenerAdapter
import unnamed.NaviStateListener
import unnamed.NavigationPresenter
import unnamed.ResultListener

/**
 * Receives presenter callbacks through ResultListener (onFailure, onMapResult) and AMapNavi route
 * results through naviListener; both feed the same params, routeOverlays and grid.
 */
class NaviTeamActivity : BaseActivity(),ResultListener  {

    /**
     * Shared AMapNavi instance taken from getInstance; naviListener is added and removed on it
     * across initView, onResume, the start-navigation hand-off and onDestroy.
     */
    var navi: AMapNavi ?=null
    /**
     * Grid position of the highlighted route; it is clamped back to 0 whenever it is not below the
     * overlay count, and it is forwarded as "zindex" to Navigation2Activity.
     */
    private var selectedIndex = 0
    /**
     * Set from each location fix or from a picked address; onActivityResult dereferences it with
     * !! when the picked address becomes the destination.
     */
    var startPoint: NaviLatLng?=null
    var endPoint: NaviLatLng? = null
    /**
     * Keys read here include origin ("lng,lat"), latitude/longitude (destination), lat/lng and
     * avatar (end icon), avoid, way, aid, id, user_id and status. The whole map is replaced by
     * onMapResult(0) and by address-search results.
     */
    private var params: MutableMap<String,Any> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_navi_team
    }

    /**
     * Shows msg as a short toast for every failure type; the screen stays open.
     */
    override fun onFailure(type: Int, msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Dispatches on the result type: 0 brings route data, 6 brings a status, 12 confirms a
     * cancellation; any other type is ignored.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 0) {
            // Old hazard markers are removed before loadRouteData adds new ones, so repeated
            // results do not stack duplicate markers.
            markers .forEach {
                it.remove()
            }
            markers .clear()
            // From here on params is the presenter's map, so later writes such as "origin",
            // "strategy" or "zindex" go into that same map object.
            params = result as MutableMap<String, Any>
            loadRouteData()
            // The loading indicator is hidden once the route request is issued, not when AMapNavi
            // reports the calculated routes.
            hideLoading2()
        }


        if (type == 6) {
            // Status is compared through toString, so both the number 4 and the string "4" match;
            // a value such as 4.0 would become "4.0" and not match.
            if (result["status"].toString() == "4" || result["status"].toString() == "6") {
                finish()
            }
        }

        if (type == 12) {
            val toast = Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    /**
     * Lazy, so the presenter is built on first use with this activity as both its context and its
     * ResultListener.
     */
    private val presenter by lazy { NavigationPresenter(this, this) }
    /**
     * Read once from the launching intent; 0 selects the ride-meeting texts and the "repent" quit
     * path, any other value the help texts and unapplyHelp.
     */
    private val statusLazy: Int by lazy { intent.getIntExtra("status", 0) }

    override fun initView() {
        // The map view must get onCreate with the saved state before any navi_view.map call below.
        navi_view!!.onCreate(savedState)

        navi = AMapNavi.getInstance(applicationContext)

        // The "map" extra must be present and be a map; a missing extra makes this cast throw and
        // initView fails.
        @Suppress("UNCHECKED_CAST")
        params = intent.getSerializableExtra("map") as MutableMap<String, Any>
        Common.LogMap(params)

        if(statusLazy == 0){
            tv_zuduitips.text = "约骑成功，请前往摩友地址集结"
        }else{
            tv_zuduitips.text = "请前往摩友的求救地址，尽快解救摩友"
        }

        setupMap()

        gridView.adapter = MapSelectedItemAdapter(this)
        // Repeats the highlight logic of onCalculateRouteSuccess for a tapped item. With two
        // overlays, tapping position 2 clamps selectedIndex to 0 and highlights the first overlay.
        gridView.setOnItemClickListener { _, _, position, _ ->
            selectedIndex = position
            presenter.selectPath(position)
            if (selectedIndex >= routeOverlays.size()) selectedIndex = 0
            // SparseArray keeps keys sorted, so keyAt(i) gives the i-th smallest route id, not
            // necessarily the order the routes arrived in.
            val routeID = routeOverlays.keyAt(selectedIndex)
            for (i in 0 until routeOverlays.size()) {
                routeOverlays[routeOverlays.keyAt(i)].setTransparency(0.4f)
            }
            val routeOverlay = routeOverlays[routeID]
            routeOverlay?.setTransparency(1f)
            // zIndex only grows, so the most recently selected overlay is always drawn above
            // earlier ones.
            routeOverlay?.setZindex(zIndex++)
            // Tells AMapNavi which calculated route to guide along.
            navi!!.selectRouteId(routeID)
            // One or two paths get exactly that many columns; three or more are capped at three.
            if (presenter.pathList.size < 3) {
                gridView.numColumns = presenter.pathList.size
            } else {
                gridView.numColumns = 3
            }
            (gridView.adapter as MapSelectedItemAdapter).updateItems(presenter.pathList)
        }

        iv_back.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }


        // Fires when the start control becomes active: the listener is removed so this screen
        // stops reacting to AMapNavi while Navigation2Activity runs with a copy of the selection
        // and strategy, and onResume adds it back.
        startnavi.stateListener = object : NaviStateListener {
            override fun onStateChanged(active: Boolean) {
                if (active) {
                    params["zindex"] = selectedIndex
                    navi?.removeAMapNaviListener(naviListener)
                    params["strategy"] = strategy
                    params["iscall"] = false
                    startActivity<Navigation2Activity>("map" to params)
                }

            }
        }

        iv_message.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // The chat peer is "user_id" when present, otherwise "id"; with neither key the
                // tap does nothing.
                if (params.containsKey("user_id")) {
                    startActivity<ChatActivity>("username" to params["user_id"].toString(),"isGroup" to false)
                } else {
                    if (params.containsKey("id")) {
                        startActivity<ChatActivity>("username" to params["id"].toString(),"isGroup" to false)
                    }
                }

            }
        })

        // Registered after navi is set so onInitNaviSuccess and route results reach this screen.
        navi!!.addAMapNaviListener(naviListener)

        iv_dingwei.setOnClickListener {
                // Any previous client is destroyed first, so repeated taps and onResume calls
                // never leave more than one client running.
                locationClient?.onDestroy()
                val mlocationClient = AMapLocationClient(this)
                locationClient = mlocationClient
                val mLocationOption = AMapLocationClientOption()
                mlocationClient.setLocationListener { location ->
                    if (location == null || location.errorCode != 0) return@setLocationListener
                    navi_view.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude,location.longitude))) //moving to center screen
                    navi_view.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
                    startPoint = NaviLatLng(location.latitude, location.longitude)
                    // Stored as "longitude,latitude"; for example longitude 116.4 and latitude
                    // 39.9 give "116.4,39.9", which loadRouteData splits and swaps back.
                    params["origin"] = location.longitude.toString() + "," + location.latitude.toString()
                    presenter.startNavigation(prefs!!,params)
                }
                mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // One fix per start, so each tap produces at most one startNavigation call.
                mLocationOption.isOnceLocation = true
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption)
                mlocationClient.startLocation()
        }

        tv_navitype.setOnClickListener {
            var intent = Intent(this, NaviTypeActivity::class.java)
            intent.putExtra("status", strategy)
            // The current strategy preselects the choice; the picked value comes back in
            // onActivityResult under RESULT_NAVI_TYPE.
            startActivityForResult(intent, Common.RESULT_NAVI_TYPE)
        }

        tv_guibi.setOnClickListener {
            var intent = Intent(this, NaviToastActivity::class.java)
            startActivityForResult(intent, Common.RESULT_NAVI_TOAST)
        }
        // Triggers the first location fix straight away, so routing begins without a user tap.
        iv_dingwei.performClick()

        // Kept so a picked start address can restore the destination in onActivityResult, which
        // reads it with !!.
        endPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())

        presenter.loadUserInfo(prefs!!)

        iv_quit.setOnClickListener {
            if (statusLazy == 0) {
                // Ride-meeting mode reports "repent" for the "aid" record; help mode withdraws the
                // help request identified by "id".
                presenter.updateStatus(prefs!!, params["aid"].toString(), "repent")
            } else {
                presenter.unapplyHelp(prefs!!, params["id"].toString())
            }
        }

        // Removed again in onDestroy so the chat client does not keep calling a finished screen.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)

    }

    private var locationClient: AMapLocationClient? = null
    /**
     * Each holds exactly one point after loadRouteData, which clears and refills both on every
     * call.
     */
    private var originPoints:MutableList<NaviLatLng> = ArrayList()
    private val destinationPoints:MutableList<NaviLatLng> = ArrayList()
    /**
     * Replaced only when params contains "way"; otherwise the previous list is reused for the next
     * calculation.
     */
    var wayPoints: MutableList<NaviLatLng> = ArrayList()
    var zIndex = 1
    //路径规划类型
    var strategy = 11
    //起点还是终点
    var pickMode = 1
    /**
     * Hazard markers added by loadRouteData, kept so onMapResult can remove them.
     */
    var markers: MutableList<Marker> = ArrayList()

    /**
     * Reacts only to command messages, matching each body string exactly.
     */
    var messageListener = object : EmptyMessageListener() {

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            messages?.forEach { e ->
                 val msg = e.getBody().toString()

                // Cancellation opens the confirm dialog with status_type "comfirm_repent", which
                // onActivityResult answers by finishing.
                if(msg == "cmd:\"ask:cancel\""){
                    @Suppress("UNCHECKED_CAST")
                    var tempmap = e.ext() as MutableMap<String, Any>
                    Common.LogMap(tempmap)
                    val intent = Intent(MApplication.getInstance(), CDialogActivity::class.java)
                    val map: MutableMap<String, String> = mutableMapOf()
                    map["message_title"] = "摩友已选择其他求救方式，已取消本次求救"
                    map["comfirm_title"] = "确定退出"
                    map["status_type"] = "comfirm_repent"
                    intent.putExtra("map", map as Serializable)
                    startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                }

                if(msg == "cmd:\"acc_refresh\""){
                    @Suppress("UNCHECKED_CAST")
                    var tempmap = e.ext() as MutableMap<String, Any>

                        // The status is copied only when the message's aid matches this screen's,
                        // but the checks below still run on whatever status params already holds.
                        if (params["aid"].toString() == tempmap["aid"].toString()) {
                            params["status"] = tempmap["status"].toString()
                        }
                    if (params["status"].toString() == "4") { //组队超时

                        runOnUiThread {
                            val intent = Intent(this@NaviTeamActivity, CDialogActivity::class.java)
                            val map: MutableMap<String, String> = mutableMapOf()
                            map["message_title"] = "组队超时"
                            map["comfirm_title"] = "确定退出"
                            map["status_type"] = "comfirm_timeout"
                            intent.putExtra("map", map as Serializable)
                            startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                        }

                    }else if (params["status"].toString() == "6") {

                        runOnUiThread {
                            val intent = Intent(this@NaviTeamActivity, CDialogActivity::class.java)
                            val map: MutableMap<String, String> = mutableMapOf()
                            map["message_title"] = "摩友可能临时改变行程，已爽约"
                            map["comfirm_title"] = "确定退出"
                            map["status_type"] = "comfirm_repent"
                            intent.putExtra("map", map as Serializable)
                            startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                        }

                    }else if (params["status"].toString() == "7") {
                        // Status 7 opens NaviRideSDialogActivity and closes this screen.
                        startActivity<NaviRideSDialogActivity>()
                        finish()
                    }

                }else if(msg == "cmd:\"ask:complete\""){
                    finish()
                }
            }
        }
    }

    /**
     * Rebuilds the calculation inputs from params, draws hazard markers, and starts a drive
     * calculation whose result arrives in naviListener.
     */
    private fun loadRouteData() {
        setupMap()
        val temp = params["origin"].toString().split(",")
        originPoints.clear()
        destinationPoints.clear()
        // Index 1 is latitude and index 0 longitude, matching the origin format; "116.4,39.9"
        // becomes NaviLatLng(39.9, 116.4).
        originPoints.add(NaviLatLng(temp[1].toDouble(), temp[0].toDouble()))
        destinationPoints.add(NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble()))

        if (params["avoid"] != null) {
            // Each entry is comma-separated: [0] longitude, [1] latitude, [2] a number parsed as
            // Long for showStatus, [3] a type code choosing the icon, with unknown codes getting
            // the default icon. Entries with fewer than four fields throw.
            for(way in params["avoid"] as MutableList<String>){
                var t = way.split(",")
                val opt = MarkerOptions().position(NaviUtil.convertToLatLng(LatLonPoint(t[1].toDouble(), t[0].toDouble())))
                if (t[3] == "0") {
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.tslkuang))
                } else if (t[3] == "1") { //坑洼
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.kuwawa))
                } else if (t[3] == "2") { //事故
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigu1))
                } else if (t[3] == "3") { //非铺装
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.feipuzhuang1))
                } else if (t[3] == "4") { //拥堵
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.yongdu1))
                } else if (t[3] == "5") { //断道
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.duandao1))
                } else if (t[3] == "6") { //施工
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigong1))
                }else{
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ysredian))
                }
                val m = navi_view.map.addMarker(opt)
                markers.add(m)
                var view = EvasionMarkerView(this)
                view.background = getDrawable(R.color.transparent)
                view.showStatus(t[2].toLong(), t[3], null)
                // The view stored as the marker object is what EvasionInfoWindowAdapter returns as
                // the info-window contents.
                m.`object` = view
                m.showInfoWindow()
            }
        }

        if (params["way"] != null) {
            wayPoints = ArrayList()
            for(way in params["way"] as MutableList<String>){
                val t = way.split(",")
                wayPoints.add(NaviLatLng(t[1].toDouble(), t[0].toDouble()))
                addWayPoint(t[1].toDouble(), t[0].toDouble())
            }
        }

        // Uses the current strategy; success is handled by naviListener.onCalculateRouteSuccess.
        navi!!.calculateDriveRoute(originPoints, destinationPoints, wayPoints, strategy)

    }

    /**
     * Drawn overlays keyed by AMapNavi route id; cleared and refilled on each successful
     * calculation.
     */
    private val routeOverlays = SparseArray<RouteOverLay>()
    private val naviListener = object : NaviListenerAdapter() {

        override fun onGetNavigationText(p0: Int, p1: String?) {

        }


        override fun onInitNaviSuccess() {
            // Calculates with whatever origin, destination and way lists exist when navigation
            // finishes initialising.
            navi!!.calculateDriveRoute(originPoints, destinationPoints, wayPoints, strategy)
        }

        // Every recalculation removes all overlays and clears pathList before redrawing, so the
        // grid and the overlays are rebuilt together from the same result. The camera centres on
        // startPoint only once a start has been set.
        override fun onCalculateRouteSuccess(ids: AMapCalcRouteResult?) {
            startPoint?.let { navi_view.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(it.latitude, it.longitude))) } //moving to center screen
            navi_view.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
            routeOverlays.forEach { _, value -> value.removeFromMap() }
            presenter.pathList.clear()
            routeOverlays.clear()
            val routeIds = ids!!.routeid
            val paths = navi!!.getNaviPaths()
            // Ids with no matching path are skipped, so there can be fewer overlays and grid items
            // than returned ids.
            routeIds.forEachIndexed { _, id ->
                paths[id]?.let { drawRoute(id, it) }
            }
            // The previous selection survives a recalculation and is clamped to 0 when fewer
            // routes come back.
            if (selectedIndex >= routeOverlays.size()) selectedIndex = 0
            val routeID = routeOverlays.keyAt(selectedIndex)
            for (i in 0 until routeOverlays.size()) {
                routeOverlays[routeOverlays.keyAt(i)].setTransparency(0.4f)
            }
            routeOverlays[routeID]?.let {
                it.setTransparency(1f)
                it.setZindex(zIndex++)
            }

        }


    }

    /**
     * Applies map settings, including the info-window adapter; it runs from initView and from
     * every loadRouteData, so repeated calls just reapply the same values.
     */
    private fun setupMap() {
        if (navi_view == null) return

        navi_view.map.isMyLocationEnabled = false
        navi_view.map.uiSettings.setZoomControlsEnabled(false)
        navi_view.map.uiSettings.setLogoBottomMargin(-100)
        navi_view.map.mapType = 3
        navi_view.map.setInfoWindowAdapter(EvasionInfoWindowAdapter())
    }

    /**
     * Returning null from getInfoWindow makes the map use its default frame around the view from
     * getInfoContents; markers without an object get no contents.
     */
    private class EvasionInfoWindowAdapter : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        override fun getInfoContents(p0: Marker?): View? {
            if (p0?.`object` != null) {
                return p0.`object` as EvasionMarkerView
            }
            return null
        }
    }

    private fun addWayPoint(lat: Double, lng: Double) {
    }


    /**
     * Adds the path to the presenter list, resizes and refreshes the grid, then builds an overlay
     * whose end icon is rendered from the avatar view.
     */
    private fun drawRoute(routeId: Int, path: AMapNaviPath) {
        presenter.addRoutePath(path)

        if (presenter.pathList.size < 3) {
            gridView.numColumns = presenter.pathList.size
        } else {
            gridView.numColumns = 3
        }

        (gridView.adapter as MapSelectedItemAdapter).updateItems(presenter.pathList)

        navi_view.map.moveCamera(CameraUpdateFactory.changeTilt(0f))
        navi_view.map.moveCamera(CameraUpdateFactory.zoomTo(15f))

        val routeOverlay = RouteOverLay(navi_view.map, path, this)
        routeOverlay.isTrafficLine = false //路况线显示
        routeOverlay.showViaMarker(false)
        routeOverlay.setLightsVisible(false)
        routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.start))

        val markerOptions = MarkerOptions()
        markerOptions.isFlat = true
        markerOptions.position(LatLng(params["lat"].toString().toDouble(), params["lng"].toString().toDouble()))

        val view = layoutInflater.inflate(R.layout.view_radar_info, null)
        ImageUtils.load(view!!.context,params["avatar"].toString(),view.findViewById(R.id.iv_head))
        view.setOnClickListener(NoOpClickListener)
        // Measured unconstrained and laid out at its natural size so the view has dimensions
        // before fromView renders it to a bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0,
                0,
                view.measuredWidth,
                view.measuredHeight)

        val ico = BitmapDescriptorFactory.fromView(view)
        markerOptions.icon(ico)
        routeOverlay.setEndPointBitmap(ico.bitmap)
        routeOverlay.removeFromMap() //reset end point icon
        routeOverlay.setArrowOnRoute(false) //隐藏路线箭头
        routeOverlay.addToMap()
        // put replaces any overlay already stored for the same route id.
        routeOverlays.put(routeId, routeOverlay)
    }

    /**
     * Gives the inflated avatar view a click listener that does nothing.
     */
    object NoOpClickListener :View.OnClickListener {
        override fun onClick(v: View?) {
            //empty
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled dialogs leave the current routes unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Common.RESULT_SEARCH_ADDRESS) {
                data?.let {

                    @Suppress("UNCHECKED_CAST")
                    params = data.getSerializableExtra("map") as MutableMap<String, Any>
                    // pickMode 0 makes the picked address the start and restores the destination
                    // from endPoint; any other mode makes it the destination and rebuilds origin
                    // from startPoint.
                    if (pickMode == 0) {
                        startPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())
                        params["origin"] = params["longitude"].toString() + "," + params["latitude"].toString()
                        params["address"] = ""
                        params["longitude"] = endPoint!!.longitude
                        params["latitude"] = endPoint!!.latitude
                    } else {
                        endPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())
                        params["origin"] = startPoint!!.longitude.toString() + "," + startPoint!!.latitude.toString()
                    }
                    showLoading("导航规划中，请稍后")
                    params["strategy"] = strategy
                    presenter.startNavigation(prefs!!,params)

                }
            }
            if (requestCode == Common.RESULT_NAVI_TYPE) {
                data?.let {
                    // Defaults to 10 when the extra is missing; only 11, 16 and 20 change the
                    // label, so other values keep the previous text.
                    strategy = data.getIntExtra("status", 10)
                    when(strategy) {
                        11 -> {
                            tv_navitype.text = "智能推荐"
                        }
                        16 -> {
                            tv_navitype.text = "不走高速"
                        }
                        20 -> {
                            tv_navitype.text = "高速优先"
                        }
                    }
                    params["strategy"] = strategy
                    showLoading("导航规划中，请稍后")
                    presenter.startNavigation(prefs!!,params)
                }
            }
            // Recalculates with the unchanged params and current strategy.
            if (requestCode == Common.RESULT_NAVI_TOAST) {
                params["strategy"] = strategy
                showLoading("导航规划中，请稍后")
                presenter.startNavigation(prefs!!,params)
            }
            if (requestCode == Common.RESULT_COMFIRM_DIALOG) {
                data?.let {
                    @Suppress("UNCHECKED_CAST")
                    val rspmap = data.getSerializableExtra("map") as MutableMap<String, Any>
                    // Both timeout and repent confirmations close the screen; any other
                    // status_type keeps it open.
                    if (rspmap["status_type"] == "comfirm_timeout" || rspmap["status_type"] == "comfirm_repent") {
                        finish()
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (navi_view == null) navi_view!!.onCreate(savedState)
        // Removing first keeps the listener from being registered twice and re-adds it after the
        // Navigation2Activity hand-off removed it.
        navi?.removeAMapNaviListener(naviListener)
        navi?.addAMapNaviListener(naviListener)
        // Every resume takes a fresh location fix, which starts a new route request.
        iv_dingwei.performClick()
    }

    /**
     * Releases the location client and map view, then removes both the navi and chat listeners so
     * neither calls back into the destroyed screen.
     */
    override fun onDestroy() {
        locationClient?.onDestroy()
        locationClient = null
        navi_view?.onDestroy()
        super.onDestroy()
        navi?.removeAMapNaviListener(naviListener)
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }


}
