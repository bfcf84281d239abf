/*
 * Runs a turn-by-turn driving navigation screen on the AMap navigation SDK, with hotspot alerts
 * and route updates layered on top. initView reads the route map from the launching intent, builds
 * the navigation listener, sets up the shared AMapNavi instance and starts GPS guidance. The
 * listener's callbacks then draw the route overlay, turn arrows, lane and junction views and the
 * remaining-distance text. Routes are recomputed through recalculateRoute, a five-minute refresh
 * runnable and NavigationPresenter.startNavigation. Chat command messages can raise hotspot and
 * partner dialogs, whose results come back in onActivityResult. The back key, the two back buttons
 * and onDestroy all stop guidance, unregister the listener and cancel the handler callbacks.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapTrafficStatus
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.AMapModeCrossOverlay
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.navi.view.TrafficProgressBar
import com.amap.api.services.core.LatLonPoint
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.AvoidDialogActivity
import com.brivolor.android.modao.ui.dialog.PartnerDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.DensityUtils
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.widget.amap.DriveWayLinear
import com.brivolor.android.modao.widget.amap.NextTurnTipView
import com.brivolor.android.modao.widget.amap.ZoomInIntersectionView
import unnamed.CameraInfoUpdater
import unnamed.NavigationPresenter
import unnamed.NaviListenerAdapter
import unnamed.EmptyMessageListener
import unnamed.ResultListener
import unnamed.ViewIds
import unnamed.getAmapDistence
import unnamed.getAmapTime
import kotlin.collections.ArrayList
import com.amap.api.maps.model.BitmapDescriptor
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import java.io.Serializable
import kotlin.text.split
import kotlin.text.indexOf

/**
 * The activity implements ResultListener and is handed to NavigationPresenter, so onMapResult is
 * where route results are applied.
 */
class NavigationActivity : BaseActivity(),ResultListener {
    /**
     * Only type 0 is handled; any other type is ignored.
     */
    override fun onMapResult(type: Int, result: Map<String,Any>) {
        when(type){
            0->
            {
                // Waypoints are replaced rather than merged, so a result with no "way" key leaves
                // an empty list that the next recalculation will use.
                wayPoints=ArrayList<NaviLatLng>()
                if(result.containsKey("way")){
                     // Each entry is a "lng,lat" string: "116.4,39.9" becomes NaviLatLng(39.9,
                     // 116.4), so index 1 is the latitude.
                     for(way in result["way"] as MutableList<String>){
                         var w=way.split(",");
                         wayPoints?.add(NaviLatLng(w[1].toDouble(),w[0].toDouble()))
                     }
                    // Recalculation runs only when the result carries waypoints; avoid markers
                    // below are added either way.
                    recalculateRoute()
                }
                addAvoidPoints(result)
            }
        }
    }

    override fun getLayoutId(): Int=R.layout.activity_navi

    var cameraUpdater: CameraInfoUpdater? = null
    var modeCrossOverlay: AMapModeCrossOverlay? = null
    var routeOverlay: RouteOverLay? = null
    var naviPath: AMapNaviPath? = null
    var naviListener: NaviListenerAdapter? = null
    /**
     * Reads the "avoid" list, in the same "lng,lat" string form as waypoints, and drops a hotspot
     * marker for each one; empty strings are skipped.
     */
    private fun addAvoidPoints(it: Map<String,Any>) {
        if(it.containsKey("avoid")){
            for( avoid in it["avoid"] as MutableList<String>){
                if(avoid.length>0){
                    var guibi= avoid.split(",")
                    addHotspotMarker(guibi[1].toDouble(),guibi[0].toDouble())
                }
            }
        }
    }
    /**
     * Converts through NaviUtil.convertToLatLng and adds a marker directly to the navigation
     * view's map; nothing keeps the marker, so it can't be removed later.
     */
    private fun addHotspotMarker(latitude:Double,longitude:Double) {
        var markerOption = MarkerOptions()
        markerOption.position(
            NaviUtil.convertToLatLng(LatLonPoint(latitude,longitude))

        )
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.redian))
        findViewById<AMapNaviView>(ViewIds.navi_view).map.addMarker(markerOption)
    }
    /**
     * Index of the route step whose turn arrow was drawn last; drawTurnArrow compares it against
     * NaviInfo.curStep.
     */
    var currentStep = 0
    /**
     * Request parameters taken from the intent, later reused with "origin" and "strategy"
     * overwritten when a new route is requested.
     */
    var routeParams: MutableMap<String, Any>  = mutableMapOf()
    var nightMode:Boolean = true
    /**
     * Route strategy passed to calculateDriveRoute; initView overwrites this default with the
     * intent's "strategy" value.
     */
    var strategy:Int=10;
    /**
     * Flips nightMode, swaps the toolbar icon, then rebuilds every view option so setNaviNight
     * picks up the new value.
     */
    fun toggleNightMode() {
            if (nightMode) {
                nightMode = false
                findViewById<ImageView>(ViewIds.iv_light).setImageDrawable(getDrawable(R.drawable.yejian))
            } else {
                nightMode = true
                findViewById<ImageView>(ViewIds.iv_light).setImageDrawable(getDrawable(R.drawable.rijian))
            }
            applyViewOptions()
    }

    /**
     * Builds a new AMapNaviViewOptions on each call, so every setting here is reapplied together;
     * it runs from initView, onResume and toggleNightMode.
     */
    private fun applyViewOptions() {
        if (findViewById<AMapNaviView>(ViewIds.navi_view) == null) {
            return;
        }
        val naviViewOptions: AMapNaviViewOptions = AMapNaviViewOptions()
        // Hides the SDK's built-in layout; this activity draws its own traffic bar, turn tip, lane
        // and junction views instead.
        naviViewOptions.setLayoutVisible(false)
        naviViewOptions.isRealCrossDisplayShow = true
        naviViewOptions.isModeCrossDisplayShow = true
        // Sets two placement rectangles for the SDK's junction display.
        naviViewOptions.setCrossLocation(Rect(0, 30, 260, 300), Rect(60, 10, 320, 200));
        naviViewOptions.setSettingMenuEnabled(false)
        naviViewOptions.setNaviNight(nightMode)
        //路线列表按钮是否显示
        naviViewOptions.setRouteListButtonShow(false)
        //设置界面在前台锁屏时是否常亮，在后台锁屏时保持被唤醒，保证导航不被中断
        naviViewOptions.setScreenAlwaysBright(true)
        //是否显示路况条
        naviViewOptions.setTrafficBarEnabled(false)
        // Sets the camera tilt to 0.
        naviViewOptions.setTilt(0)

        val options: RouteOverlayOptions = RouteOverlayOptions()
        // The base route texture; traffic-coloured textures for the live route are set separately
        // in onCalculateRouteSuccess.
        options.setNormalRoute(BitmapFactory.decodeResource(resources, R.drawable.custtexture))
        naviViewOptions.routeOverlayOptions = options
        naviViewOptions.setCarBitmap(BitmapFactory.decodeResource(resources, R.drawable.car));
        naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.navi_start));
        naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.navi_end));

        findViewById<AMapNaviView>(ViewIds.navi_view).setViewOptions(naviViewOptions)
        findViewById<AMapNaviView>(ViewIds.navi_view).naviMode=1
        // 获取AMap地图对象
        var aMap:AMap = findViewById<AMapNaviView>(ViewIds.navi_view).map
        var mapUi = aMap.uiSettings
        // 隐藏缩放按钮
        mapUi.isZoomControlsEnabled = false
        // 设置logo位置
        findViewById<AMapNaviView>(ViewIds.navi_view).map.uiSettings.setLogoBottomMargin(-100)

    }
    /**
     * Lazily created on the main looper, so every posted runnable touches views on the UI thread.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * A single shared instance, so the retry posted after a failed calculation can be cancelled in
     * onDestroy.
     */
    private val retryRunnable = Runnable { recalculateRoute() }
    /**
     * Consumes the back key and does the same teardown as the lin_back button; returning true
     * stops the event from reaching the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            findViewById<AMapNaviView>(ViewIds.navi_view).onDestroy();
            navi!!.stopNavi()
            navi!!.removeAMapNaviListener(naviListener)
            mainHandler.removeCallbacks(refreshRunnable);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Kept empty so a back press never finishes the activity through the default path; onKeyDown
     * handles the back key instead.
     */
    override fun onBackPressed() {
        //空着就行
    }
    /**
     * Guidance is stopped whenever the screen is no longer visible, and onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        navi!!.stopNavi()
    }
    /**
     * Reapplies view options and restarts GPS guidance after onStop stopped it; the safe call
     * skips this when navi is still null.
     */
    override fun onResume() {
        super.onResume()
        this.applyViewOptions()
        navi?.startNavi(NaviType.GPS)
    }

    /**
     * Re-fetches the shared AMapNavi instance and plans from startPoints through wayPoints with
     * the current strategy. The listener is removed before it is added again, so repeated calls
     * don't register it twice; the result arrives in onCalculateRouteSuccess or
     * onCalculateRouteFailure.
     */
    fun recalculateRoute() {
        navi= AMapNavi.getInstance(applicationContext)
        navi?.removeAMapNaviListener(naviListener)
        navi?.calculateDriveRoute(startPoints,wayPoints, strategy)
        navi?.addAMapNaviListener(naviListener)
    }
    /**
     * Releases the overlays and camera updater, stops guidance, cancels both runnables and
     * unregisters the chat listener added in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(routeOverlay!=null) {
            routeOverlay!!.removeFromMap();
            routeOverlay!!.destroy();
        }
        if(modeCrossOverlay!=null)  modeCrossOverlay!!.hideCrossOverlay()
        cameraUpdater?.destroy()
        // navi is asserted non-null here; initView always assigns it from AMapNavi.getInstance.
        navi!!.stopNavi();
        navi!!.removeAMapNaviListener(naviListener)
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.removeCallbacks(retryRunnable)
        findViewById<AMapNaviView>(ViewIds.navi_view).onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(chatListener);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // Acts only on RESULT_OK, and only when data is present for the request code.
       if( resultCode == Activity.RESULT_OK){
           if (requestCode == Common.RESULT_PARTNER_AGREE&&data!=null) {
               var map= data.getSerializableExtra("map") as MutableMap<String,Any>
               //成为伙伴
           }
           // Comes from AvoidDialogActivity, launched by chatListener when a hotspot lies near the
           // route.
           if(requestCode == Common.RESULT_AVOID_CHANGE&&data!=null){
               var agree=data.getIntExtra("agree",0)
               // An "agree" value of 1 requests a new route from the current location; a missing
               // extra defaults to 0 and changes nothing.
               if(agree==1){
                   navi?.playTTS("正在为您重新规划线路，请稍后",true)
                   routeParams["origin"]=Common.getLocation(this)
                   routeParams["strategy"]=strategy
                   presenter.startNavigation(prefs!!,routeParams)
               }
           }
       }
    }

    var navi:AMapNavi?=null

    /**
     * Null until a "way" list arrives; the refresh runnable prunes it as waypoints are reached.
     */
    var wayPoints: MutableList<NaviLatLng>?=null
    /**
     * Holds the single start point taken from the intent's latitude and longitude, and it is
     * reused for every later calculation.
     */
    val startPoints:MutableList<NaviLatLng>  = mutableListOf();
    val presenter: NavigationPresenter by lazy { NavigationPresenter(this, this) }

    /**
     * The listener must exist before it is registered below, and the navigation view's onCreate
     * must run before its map is used for the overlays.
     */
    override fun initView() {
        naviListener = object : NaviListenerAdapter() {

            override fun onInitNaviSuccess() {
            }

            // Reposts the same retryRunnable on each failure, so failures keep retrying every ten
            // seconds until a calculation succeeds or the activity is destroyed.
            override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
                // Retries after ten seconds with the same start, waypoints and strategy.
                mainHandler.postDelayed(retryRunnable, 10000)
            }

            // Runs on each guidance tick and refreshes the traffic bar, remaining distance and
            // time, arrival time, next-turn icon, next road and turn arrow.
            override fun onNaviInfoUpdate(p0: NaviInfo?) {
                // The traffic bar scales the remaining distance against the whole path length from
                // navi's current path.
                val allLength: Int = navi!!.naviPath.allLength
                var trafficStatuses : List<AMapTrafficStatus> = navi!!.getTrafficStatuses(0,0);
                findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).update(allLength, p0!!.pathRetainDistance, trafficStatuses);

                findViewById<TextView>(ViewIds.tv_distance).setText("剩余"+p0.pathRetainDistance.getAmapDistence()+p0.pathRetainTime.getAmapTime())
                // Arrival time is now plus the remaining seconds converted to milliseconds; 600
                // seconds left shows a time ten minutes ahead.
                findViewById<TextView>(ViewIds.tv_datime).setText(Timestamp.transToNowTime(System.currentTimeMillis()+p0.pathRetainTime*1000)+"到达")
                // Uses the SDK-supplied turn bitmap when one is given, and otherwise falls back to
                // drawing by icon type.
                if (p0.iconBitmap != null) {
                    findViewById<NextTurnTipView>(ViewIds.icon_next_turn_tip).setImageBitmap(p0.iconBitmap)
                } else {
                    findViewById<NextTurnTipView>(ViewIds.icon_next_turn_tip).setIconType(p0.iconType)
                }
                findViewById<TextView>(ViewIds.text_next_road_name).setText(p0.nextRoadName)
                findViewById<TextView>(ViewIds.text_next_road_distance).setText(NaviUtil.formatKM(p0
                    .curStepRetainDistance))
                drawTurnArrow(p0)
            }

            // Restarts GPS guidance on the new path. The overlay and its traffic textures are
            // built only once; every success after that just swaps in the new path and adds it to
            // the map again.
            override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
                navi!!.setMultipleRouteNaviMode(true)
                navi!!.startNavi(NaviType.GPS )
                naviPath = navi!!.getNaviPath();
                if (naviPath != null) {
                    if (routeOverlay == null) {
                        routeOverlay = RouteOverLay(findViewById<AMapNaviView>(ViewIds.navi_view).map, naviPath, this@NavigationActivity);
                        // One texture for each traffic state; setRouteOverlayOptions takes their
                        // bitmaps.
                        val smoothTraffic: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.custtexture_green)
                        val unknownTraffic: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.custtexture_no);
                        val slowTraffic: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.custtexture_slow)
                        val jamTraffic: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.custtexture_bad);
                        val veryJamTraffic: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.custtexture_grayred);

                        val options: RouteOverlayOptions = RouteOverlayOptions()
                        options.setSmoothTraffic(smoothTraffic.bitmap);
                        options.setUnknownTraffic(unknownTraffic.bitmap);
                        options.setSlowTraffic(slowTraffic.bitmap);
                        options.setJamTraffic(jamTraffic.bitmap);
                        options.setVeryJamTraffic(veryJamTraffic.bitmap);
                        routeOverlay!!.setRouteOverlayOptions(options);
                        routeOverlay!!.showViaMarker(false)
                    }
                    if (routeOverlay != null) {
                        routeOverlay!!.setAMapNaviPath(naviPath);
                        routeOverlay!!.showViaMarker(false)
                        routeOverlay!!.addToMap()
                    }
                }
            }

            // The junction view is hidden with GONE here and shown again in showCross.
            override fun hideCross() {
                findViewById<ZoomInIntersectionView>(ViewIds.mRealCrossView).setVisibility(View.GONE);
            }

            override fun hideLaneInfo() {
                findViewById<DriveWayLinear>(ViewIds.mDriveWayView).clear();
            }

            // The mode-cross overlay is created in initView before the listener is registered, so
            // the non-null assertion depends on that order.
            override fun hideModeCross() {
                modeCrossOverlay!!.hideCrossOverlay();
            }

            override fun onGetNavigationText(p0: Int, p1: String?) {
            }

            override fun showCross(p0: AMapNaviCross?) {
                findViewById<ZoomInIntersectionView>(ViewIds.mRealCrossView).setIntersectionBitMap(p0!!);
                findViewById<ZoomInIntersectionView>(ViewIds.mRealCrossView).setVisibility(View.VISIBLE);
            }

            override fun showLaneInfo(p0: AMapLaneInfo?) {
                findViewById<DriveWayLinear>(ViewIds.mDriveWayView).setVisibility(View.VISIBLE);
                findViewById<DriveWayLinear>(ViewIds.mDriveWayView).setLaneInfo(p0!!);
            }

            // Shows the first picture buffer of the model junction; any failure is only printed,
            // so guidance continues.
            override fun showModeCross(p0: AMapModelCross?) {
                try{
                    modeCrossOverlay!!.showCrossOverlay(p0?.picBuf1);
                }
                catch (t: Throwable) {
                    t.printStackTrace();
                }
            }

            // Camera updates are forwarded to CameraInfoUpdater together with the navigation map,
            // and skipped while the updater is unset.
            override fun updateCameraInfo(p0: Array<AMapNaviCameraInfo?>?) {
                if (cameraUpdater != null) {
                    cameraUpdater!!.update(findViewById<AMapNaviView>(ViewIds.navi_view).map,p0)
                }
            }
        }
        findViewById<AMapNaviView>(ViewIds.navi_view).onCreate(savedState);
        navi = AMapNavi.getInstance(applicationContext);
        cameraUpdater = CameraInfoUpdater(this)
        modeCrossOverlay =AMapModeCrossOverlay(this, findViewById<AMapNaviView>(ViewIds.navi_view).map)
        // Places the junction overlay across the full screen width, from 50 dp down to 300 dp.
        modeCrossOverlay?.setCrossOverlayLocation(Rect(0,DensityUtils.dp2px(applicationContext, 50f), DensityUtils.getScreenWidth(applicationContext),DensityUtils.dp2px(applicationContext, 300f)));
        applyViewOptions();
        // Starts GPS guidance and reads the path already held by the shared instance; no route is
        // calculated at this point.
        if (navi != null) {
            navi!!.addAMapNaviListener(naviListener);
            navi!!.setUseInnerVoice(true);
            navi!!.setMultipleRouteNaviMode(true);
            // The emulator speed is set here but only matters for emulated guidance; NaviType.GPS
            // is started below.
            navi!!.setEmulatorNaviSpeed(120);
            navi!!.startNavi(NaviType.GPS)
            naviPath = navi!!.getNaviPath();
        }
        // The intent must carry a serializable map with "strategy", "zindex", "latitude" and
        // "longitude"; a missing or non-numeric value throws while the screen is being set up.
        routeParams=intent.getSerializableExtra("map") as MutableMap<String, Any>
        strategy=routeParams["strategy"].toString().toInt()

        val maxSpeed = routeParams["zindex"].toString().toInt()
         // Unlike waypoint strings, the start point comes from separate latitude and longitude
         // keys.
         startPoints?.add(NaviLatLng(routeParams["latitude"].toString().toDouble(),routeParams["longitude"].toString().toDouble()))
        this.addAvoidPoints(routeParams)
        // Waypoints are parsed exactly as in onMapResult, "lng,lat" per entry.
        if(routeParams.containsKey("way")){
            wayPoints= ArrayList<NaviLatLng>()
            for(way in routeParams["way"] as MutableList<String>){
                var w=way.split(",");
                wayPoints?.add(NaviLatLng(w[1].toDouble(),w[0].toDouble()))
            }
        }
        findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).setUnknownTrafficColor(Color.parseColor("#0091FF"));
        findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).setSmoothTrafficColor(Color.parseColor("#00BA1F"));
        findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).setSlowTrafficColor(Color.parseColor("#FFBA00"));
        findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).setJamTrafficColor(Color.parseColor("#F31D20"));
        findViewById<TrafficProgressBar>(ViewIds.myTrafficBar).setVeryJamTrafficColor(Color.parseColor("#A8090B"));

        // Same teardown as onKeyDown, then the activity closes.
        findViewById<LinearLayout>(ViewIds.lin_back).setOnClickListener {
            findViewById<AMapNaviView>(ViewIds.navi_view).onDestroy();
            navi!!.stopNavi()
            navi!!.removeAMapNaviListener(naviListener)
            mainHandler.removeCallbacks(refreshRunnable);
            finish();
        }
        // Tears down the same way, then starts MainActivity in a new task that clears the existing
        // one.
        findViewById<LinearLayout>(ViewIds.lin_index).setOnClickListener {
            findViewById<AMapNaviView>(ViewIds.navi_view).onDestroy();
            navi!!.stopNavi()
            navi!!.removeAMapNaviListener(naviListener)
            mainHandler.removeCallbacks(refreshRunnable);
            startActivity(intentFor<MainActivity>().newTask().clearTask())
            finish();
        }

        findViewById<ImageView>(ViewIds.iv_light).setOnClickListener {
            toggleNightMode()
        }
        // Guidance is stopped when leaving for CarHaileActivity or TrafficUploadActivity, and
        // onResume restarts it on return; the help screen leaves guidance running.
        findViewById<ImageView>(ViewIds.iv_carhaile).setOnClickListener{
            startActivity<CarHaileActivity>()
            navi!!.stopNavi()
        }
        findViewById<ImageView>(ViewIds.iv_upload).setOnClickListener{
            startActivity<TrafficUploadActivity>()
            navi!!.stopNavi()
        }
        findViewById<ImageView>(ViewIds.iv_help).setOnClickListener{
            startActivity<UrgentHelpUrlActivity>()
        }
        EMClient.getInstance().chatManager().addMessageListener(chatListener);
        // The first refresh runs five minutes (1000 × 60 × 5 ms) after setup, and the runnable
        // then reschedules itself.
        mainHandler.postDelayed(refreshRunnable, 1000 * 60 * 5)
    }
    /**
     * On every run it requests a new route from the current location through the presenter, then
     * prunes waypoints that are already close.
     */
    private var refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            //更新路线
            val loc = Common.getLocation(this@NavigationActivity)
            routeParams["origin"] = loc
            presenter.startNavigation(prefs!!, routeParams)
            //将已经路过的从线路中清除
            if (wayPoints != null) {
                // clean stays true while no waypoint has been dropped; any waypoint closer than
                // 1000 by NaviUtil.calculateDistance is left out of wwlist.
                var clean = true//没有删除元素
                var wwlist = mutableListOf<NaviLatLng>()
                // The location string is split the same "lng,lat" way, so index 1 is the latitude.
                var locAr = loc.split(",");
                for (nv in wayPoints!!) {
                    val to = LatLng(nv.latitude, nv.longitude)
                    if (NaviUtil.calculateDistance(
                            to,
                            LatLng(locAr[1].toDouble(), locAr[0].toDouble())
                        ) < 1000
                    ) {
                        clean = false
                        continue
                    }
                    wwlist.add(nv)
                }
                // With waypoints A at 500 and B at 3000 from here, only A is dropped, wayPoints
                // becomes [B] and the route is recalculated; if none are dropped, nothing is
                // recalculated.
                if (!clean) {//需要重新规划线路
                    wayPoints = wwlist
                    navi!!.calculateDriveRoute(
                        startPoints,
                        wayPoints,
                        strategy
                    );
                }
            }

            //开始执行
            mainHandler.postDelayed(this, 1000 * 60 * 5)
        }

    }
    /**
     * Only command messages are inspected, and the body text is matched case-sensitively against
     * each keyword.
     */
    var chatListener: EmptyMessageListener = object : EmptyMessageListener() {
        override fun onCmdMessageReceived(p0: MutableList<EMMessage>?) {
            p0?:return
            for (message in p0) {
                // A "new_avoid" command carries "lat" and "lng" doubles in its extension map; a
                // missing key throws at the non-null assertions.
                if (message.body.toString().indexOf("new_avoid", 0, false) != -1) {
                    val cmdmap = message.ext() as MutableMap<String, Double>
                    var add = true
                    //已经有了
                    naviPath?.coordList?.forEach {
                        var distance = NaviUtil.calculateDistance(
                            LatLng(it.latitude, it.longitude),
                            LatLng(
                                cmdmap["lat"]!!,
                                cmdmap["lng"]!!
                            )
                        )
                        if (distance < 200) {
                            add =
                                false;
                        }
                    }
                    // Only a hotspot near the current route gets a marker, a spoken prompt and the
                    // avoid dialog, whose answer returns under RESULT_AVOID_CHANGE.
                    if (!add) {
                        addHotspotMarker(
                            cmdmap["lat"]!!,
                            cmdmap["lng"]!!
                        )
                        navi?.playTTS("当前路径存在热点，是否需要重新规划路线", true)
                        startActivityForResult(Intent(this@NavigationActivity, AvoidDialogActivity::class.java), Common.RESULT_AVOID_CHANGE)
                    }
                }
                // The whole extension map is passed to PartnerDialogActivity as the "map" extra,
                // and onActivityResult reads it back under RESULT_PARTNER_AGREE.
                if (message.body.toString().indexOf("acc_apply", 0, false) != -1) {//收到规划组队请求
                    val cmdmap = message.ext() as MutableMap<String, Any>
                    val intent = Intent(this@NavigationActivity, PartnerDialogActivity::class.java)
                    intent.putExtra("map", cmdmap as Serializable)
                    startActivityForResult(intent, Common.RESULT_PARTNER_AGREE)
                }
                if (message.body.toString().indexOf("acc_muster", 0, false) != -1) {//集合
                }
            }
        }
    }
    /**
     * Redraws the turn arrow only when the step changes. currentStep advances only after points
     * were drawn, so a step with no arrow points is tried again on the next update.
     */
    fun drawTurnArrow(naviInfo: NaviInfo) {
        try {
            if (currentStep != naviInfo.curStep) {
                if (routeOverlay != null) {
                    routeOverlay!!.showViaMarker(false)
                    var points = routeOverlay!!.getArrowPoints(naviInfo.curStep)
                    if (points.isNotEmpty()) {
                        routeOverlay!!.drawArrow(points)
                        currentStep = naviInfo.curStep
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
