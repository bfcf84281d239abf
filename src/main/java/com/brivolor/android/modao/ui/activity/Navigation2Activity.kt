/*
 * Runs a turn-by-turn navigation screen: it starts the navigation engine, draws waypoint and
 * avoid-zone markers, and speaks the engine's guidance through the app's TTS controller. Route
 * failures, yaw, accepted avoid changes and fleet updates all put the current location into
 * mapParams and call presenter.startNavigation; the reply arrives in onMapResult, which rebuilds
 * markers and calls recalculateRoute. Chat command messages handled by CmdMessageListener open
 * partner dialogs, and their answers return through onActivityResult. Trip figures (start and end
 * time, top speed, travelled length) build up in naviParams and are saved on every location change
 * and in endNavi. initView must run first, because it sets the static instance, the engine,
 * mapParams and all listeners that the other methods dereference with !!.
 */
package com.brivolor.android.modao.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.WindowManager
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.brivolor.android.modao.Base2Activity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.service.PlayBackgroundService
import com.brivolor.android.modao.ui.dialog.AvoidDialogActivity
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.IsEndNaviDialogActivity
import com.brivolor.android.modao.ui.dialog.NaviRideSDialogActivity
import com.brivolor.android.modao.ui.dialog.PartnerDialogActivity
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.ui.fragment.LandscapeFragment
import com.brivolor.android.modao.ui.fragment.PortraitFragment
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import java.io.Serializable
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_navi2.*
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.EmptyMessageListener
import unnamed.NaviListenerAdapter
import unnamed.NaviViewListenerAdapter
import unnamed.NavigationPresenter
import unnamed.ResultListener

class Navigation2Activity : Base2Activity(),ResultListener{

    /**
     * Set when the partner agrees: it polls the location every 3 s for up to 10 minutes. It is
     * cancelled by onFailure type 6, by status 6 commands, by destroyNavi, or once the muster
     * prompt has been shown.
     */
    var timer:CountDownTimer?=null
    /**
     * Assigned in initView from AMapNavi.getInstance. Most callbacks dereference it with !!, so
     * they assume initView has already run.
     */
    var naviEngine:AMapNavi?=null
    var wakeLock:PowerManager.WakeLock?=null
    /**
     * Null until a route carries waypoints. It is rebuilt in onMapResult and pruned in place on
     * each location change, and it is the list handed to calculateDriveRoute.
     */
    var wayPoints:MutableList<NaviLatLng>?=null
    /**
     * Always holds a single point, built from mapParams latitude and longitude.
     */
    val routeStart= mutableListOf<NaviLatLng>()
    /**
     * Created on first use. Its results come back to this activity through the ResultListener
     * callbacks onMapResult and onFailure.
     */
    val presenter by lazy {
        NavigationPresenter(this,this)
    }

    /**
     * initView replaces this map with the intent's "map" extra. It then doubles as the request
     * body for every startNavigation call, which is why origin, strategy, latitude and longitude
     * are written into it before each replan.
     */
    var mapParams:MutableMap<String, Any> = mutableMapOf()
    private var call:Boolean = false
    /**
     * Makes the end-of-trip flow run at most once. It is cleared on arrival, on the destination
     * phrase, on the back-click dialog and on status 7, and it is set again only when the user
     * chooses to continue in the end dialog.
     */
    var isEndDialogEnabled=true
    var isNightMode=true
    /**
     * Only avoid-zone markers are kept here, so the next route result can remove them. Waypoint
     * markers are not stored and stay on the map.
     */
    private var markers:MutableList<Marker> = mutableListOf()
    /**
     * After initView this is the same map object as mapParams, so the trip figures and the request
     * parameters share entries.
     */
    var naviParams:MutableMap<String, Any> = mutableMapOf()

    /**
     * intance is set in initView. isNavigating is true from initView until destroyNavi, and both
     * can only be written from inside this class.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var intance:Navigation2Activity
            private set
        var isNavigating=false
            private set
        fun getInstance() = intance
        fun hasInstance() = ::intance.isInitialized
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_navi2
    }

    override fun onFailureWithCode(type: Int, msg: String, code: Int) {
    }

    /**
     * Type 6 failures stop the stop-point prompt and the polling timer.
     */
    override fun onFailure(type: Int, msg: String) {
        if (type==6){
            isSpeakEnabled=false
            timer?.cancel()
        }
    }

    /**
     * Type 0 carries a newly planned route (way and avoid lists). Type 6 carries a partner status,
     * which is kept in statusMap.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type==0){
            // Removes the avoid markers of the previous route before the new set is added in
            // addAvoidZones.
            if (markers.isEmpty()==false&&markers.size>0){
                for (marker in markers){
                    marker.remove()
                }
                markers.clear()
            }
            wayPoints= mutableListOf()
            if (result.containsKey("way")){
                // Each entry is "lng,lat". For example, "116.40,39.90" becomes NaviLatLng(39.90,
                // 116.40), and a waypoint marker is drawn at the same point.
                val ways=result["way"] as MutableList<String>
                for (way in ways){
                    val w=way.split(",")
                    wayPoints?.add(NaviLatLng(w[1].toDouble(),w[0].toDouble()))
                    addWayMarker(w[1].toDouble(),w[0].toDouble())
                }
            }
            // The route is recalculated to the latitude and longitude held in mapParams, not from
            // the origin sent to the presenter.
            recalculateRoute()
            addAvoidZones(result)
        }
        if (type==6){
            // A non-empty statusMap is what allows the stop-point prompt in onLocationChange and
            // in the polling timer.
            statusMap= result.toMutableMap()
            // For status "5", a confirm dialog tagged navi_sent is shown. Its OK result in
            // onActivityResult opens WaitPartnerActivity and tears navigation down.
            if (result["status"].toString()=="5"){
                val intent= Intent(this,CDialogActivity::class.java)
                statusMap.put("message_title","您已经发送当前位置给摩友，请耐心等待")
                statusMap.put("comfirm_title","确定")
                statusMap.put("status_type","navi_sent")
                intent.putExtra("map", statusMap as Serializable)
                startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
            }
        }
    }

    /**
     * Receives the engine callbacks. It is registered in initView and removed in destroyNavi.
     */
    private var naviListener:NaviListenerAdapter=object:NaviListenerAdapter(){
        override fun onInitNaviSuccess() {
        }

        // Text that contains no waypoint phrase is spoken unchanged. If such text starts with the
        // destination phrase, endNavi also runs, but only once.
        override fun onGetNavigationText(type: Int, text: String?) {
            if (text!=null&&text.indexOf("到达途经点")==-1){
                MApplication.ttsController?.speakString(text,1)
                if (text.indexOf("到达目的地")==0&& isEndDialogEnabled){
                    isEndDialogEnabled=false
                    endNavi()
                }
            }else{//到达途经点
                // Waypoint text replaces the engine's speech. The text is split at commas,
                // fragments that begin with a waypoint phrase or are empty are dropped, and in
                // each remaining fragment the waypoint phrase is replaced and prefixed. For
                // example, "前方500米右转,到达途经点附近" keeps only "前方500米右转," for speaking.
                naviEngine?.stopSpeak()
                val spstr=text!!.split(",")
                var speekStr=""
                for (str in spstr){
                    if (str.indexOf("到达途经点附近") == 0 || str.indexOf("即将到达途经点") == 0 ||
                        str.indexOf("前方到达途经点") == 0 || str.indexOf("然后到达途经点附近") == 0
                        || str.indexOf("到达途经点") == 0 || str.indexOf("然后到达途经点") == 0
                        || str == "") {
                    }else{
                        var str1=str
                        if (str1.indexOf("后到达途经点")!=-1){
                            str1=str1.replace("后到达途经点","直行")
                            str1="前方"+str1
                        }else if (str1.indexOf("到达途经点")!=-1){
                            str1=str1.replace("到达途经点","直行")
                            str1="前方"+str1
                        }else if (str1.indexOf("前方到达途经点")!=-1){
                            str1=str1.replace("到达途经点","直行")
                            str1="前方"+str1
                        }
                        speekStr+=str1+","
                    }
                }
                // Speaks only if some fragment survived. replace swaps every occurrence of "然后",
                // not just the leading one.
                if (speekStr!=","&&speekStr!=""){
                    if (speekStr.indexOf("然后")==0){
                        speekStr=speekStr.replace("然后","前方")
                    }
                    MApplication.ttsController?.speakString(speekStr,1)
                }
            }
        }

        override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
            // Switches to single-route navigation and starts it. The new path's total length
            // becomes the baseline for updateRemainLength, so distance is not counted across a
            // route switch.
            naviEngine!!.setMultipleRouteNaviMode(false)
            naviEngine!!.startNavi(Common.naviType)
            currentPath=naviEngine!!.naviPath
            lastLength = currentPath!!.allLength
        }

        // Hands over to the throttled replanning in onCalculateRouteFailure(Int).
        override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
            onCalculateRouteFailure(result?.errorCode ?: 0)
        }

        // Replans right away on the first failure. After that it replans only when
        // Timestamp.getTimeNextMille reports more than 10 since lastRouteTime, so a burst of
        // failures sends one request. The origin is the current location and the strategy is the
        // current one.
        override fun onCalculateRouteFailure(p0: Int) {
            if (lastRouteTime==""){
                MApplication.ttsController?.speakString("路线规划失败，正在重新规划",0)
                lastRouteTime= Timestamp.getNowTime()
                mapParams.put("origin", Common.getLocation(this@Navigation2Activity))
                mapParams.put("strategy",strategy)
                presenter.startNavigation(tokenManager!!,mapParams)
            }else if (Timestamp.getTimeNextMille(lastRouteTime)>10){
                MApplication.ttsController?.speakString("路线规划失败，正在重新规划",0)
                lastRouteTime= Timestamp.getNowTime()
                mapParams.put("origin", Common.getLocation(this@Navigation2Activity))
                mapParams.put("strategy",strategy)
                presenter.startNavigation(tokenManager!!,mapParams)
            }
        }

        // Asks the presenter for a new route from the current location. The strategy already
        // stored in mapParams is reused unchanged.
        override fun onReCalculateRouteForYaw() {
            mapParams.put("origin", Common.getLocation(context!!))
            presenter.startNavigation(tokenManager!!,mapParams)
            MApplication.ttsController?.speakString("路线重新规划",0)
        }

        override fun onReCalculateRouteForTrafficJam() {
            MApplication.ttsController?.speakString("前方路线拥堵，路线重新规划",0)
        }

        override fun notifyParallelRoad(p0: Int) {
        }

        // Arrival ends navigation once, sharing the guard with the destination phrase in
        // onGetNavigationText.
        override fun onArriveDestination() {
            if (isEndDialogEnabled){
                isEndDialogEnabled=false
                endNavi()
            }
        }
        // Each update feeds the remaining distance of the path into updateRemainLength.
        override fun onNaviInfoUpdate(p0: NaviInfo?) {
            currentPath=naviEngine!!.naviPath
            updateRemainLength(p0!!.pathRetainDistance)
        }

        override fun onLocationChange(location: AMapNaviLocation?) {
            super.onLocationChange(location)
            // Saves the position as longitude then latitude, and keeps naviParams on disk so the
            // trip figures survive even without endNavi.
            Common.saveLoaction(MApplication.getInstance(),location!!.coord.longitude.toString(),location.coord.latitude.toString())
            val speed=location.speed
            // Keeps a running maximum. For example, with a stored 30 and a new speed of 42,
            // maxspeed becomes 42, while a later 35 leaves it at 42.
            if (naviParams.containsKey("maxspeed")==false){
                naviParams.put("maxspeed",speed)
            }
            if (naviParams["maxspeed"].toString().toDouble()<speed){
                naviParams.put("maxspeed",speed)
            }
            naviParams.put("ene_time", Timestamp.getNowTime())
            naviParams.put("navi_length",naviLength)
            Common.saveNaviXcxx(context!!,naviParams)

            // A speed below 5, a known partner status and an open gate ask once whether to send
            // this stop as the gathering point. Clearing isSpeakEnabled stops the prompt from
            // repeating, and the answer returns as RESULT_COMMON_DIALOG.
            if (location.speed<5&&isSpeakEnabled&&statusMap.isEmpty()==false){
                isSpeakEnabled=false
                val intent= Intent(this@Navigation2Activity,TDialogActivity::class.java)
                val diagmap:MutableMap<String, Any> = mutableMapOf()
                diagmap.put("message_title","是否把该停车点作为集结地发给摩友")
                diagmap.put("comfirm_title","是")
                diagmap.put("cancel_title","否")
                intent.putExtra("map", diagmap as Serializable)
                startActivityForResult(intent, Common.RESULT_COMMON_DIALOG)
            }

            // 只保留距当前位置超过1000的途经点
            val mmlist= mutableListOf<NaviLatLng>()
            // The kept points are gathered first, then the same list is cleared and refilled, so
            // any holder of the wayPoints reference sees the pruned set.
            wayPoints?.apply {
                if (size>0){
                    for (way in wayPoints!!){
                        if (NaviUtil.calculateDistance(LatLng(way.latitude,way.longitude),LatLng(location.coord.latitude,location.coord.longitude))>1000){
                            mmlist.add(way)
                        }
                    }
                    wayPoints?.clear()
                    wayPoints?.addAll(mmlist)
                }
            }

        }

    }
    /**
     * naviLength is the distance travelled so far. lastLength is the remaining distance from the
     * previous update.
     */
    var naviLength=0
    var lastLength=0
    private var userId=""
    var currentPath:AMapNaviPath?=null

    var strategy = 10

    var statusMap:MutableMap<String, Any> = mutableMapOf()
    /**
     * Stays empty until the first route failure, and after that holds the time of the last failure
     * replan.
     */
    var lastRouteTime=""
    /**
     * Each non-empty "avoid" entry is split as lng, lat, ?, type. For example, "116.4,39.9,x,2"
     * places a marker at (39.9, 116.4) with the type "2" icon; fewer than four fields would throw.
     */
    private fun addAvoidZones(params:Map<String, Any>){
        if (params.containsKey("avoid")){
            val avoids=params["avoid"] as MutableList<String>
            for (avoid in avoids){
                if (avoid.length>0){
                    val guibi=avoid.split(",")
                    addAvoidMarker(guibi[1].toDouble(),guibi[0].toDouble(),guibi[3])
                }
            }
        }
    }

    /**
     * Saves the final figures before destroyNavi finishes the activity, resets the location status
     * to -1 and opens the success screen with naviParams.
     */
    fun endNavi() {
        naviParams.put("ene_time", Timestamp.getNowTime())
        naviParams.put("navi_length",naviLength)
        Common.saveNaviXcxx(context!!,naviParams)
        destroyNavi()
        Common.changeLocationStatus(this,-1,"","")
        val intent= Intent(this, NaviSuccessActivity::class.java)
        intent.putExtra("map", naviParams as Serializable)
        startActivity(intent)
    }

    /**
     * Adds the drop in remaining distance and ignores non-positive values. For example, with
     * lastLength 5000 and a new length of 4800, naviLength grows by 200 and lastLength becomes
     * 4800.
     */
    fun updateRemainLength(length:Int){
        if (length>0){
            naviLength += lastLength-length
            lastLength=length
        }
    }

    /**
     * The type code selects the icon, and any code outside "0" to "6" gets the default icon. The
     * marker is kept in markers so the next route result can remove it.
     */
    private fun addAvoidMarker(latitude:Double,longitude:Double,type:String){
        val bitmapOptions: MarkerOptions = MarkerOptions()
            .position(NaviUtil.convertToLatLng(LatLonPoint(latitude, longitude)))
        when(type){
            "0"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tslkuang))
            }
            "1"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.kuwawa))
            }
            "2"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.shigu1))
            }
            "3"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.feipuzhuang1))
            }
            "4"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.yongdu1))
            }
            "5"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.duandao1))
            }
            "6"-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.shigong1))
            }
            else-> {
                bitmapOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ysredian))
            }
        }

        val marker=navi_view.map.addMarker(bitmapOptions)
        markers.add(marker)
    }

    private fun addWayMarker(latitude:Double,longitude:Double){
        val bitmapOptions: MarkerOptions = MarkerOptions()
            .position(NaviUtil.convertToLatLng(LatLonPoint(latitude, longitude)))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.way))
        navi_view.map.addMarker(bitmapOptions)
    }

    /**
     * Rebuilds the single point from the current mapParams latitude and longitude and passes it,
     * with wayPoints and strategy, to calculateDriveRoute. The outcome arrives in
     * onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    fun recalculateRoute() {
        routeStart.clear()
        routeStart.add(NaviLatLng(mapParams["latitude"].toString().toDouble(),mapParams["longitude"].toString().toDouble()))
        naviEngine?.calculateDriveRoute(routeStart,wayPoints,strategy)
    }

    override fun onPause() {
        super.onPause()
        navi_view!!.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // paused comes from the base class; when set, navigation is requested again with the
        // current mapParams.
        if (paused){
            presenter.startNavigation(tokenManager!!,mapParams)
        }
    }


    override fun onResume() {
        super.onResume()
        navi_view!!.onResume()
        if (userId!=""){
            val convention=EMClient.getInstance().chatManager().getConversation(userId)
            if (convention!=null){
                val count =convention.unreadMsgCount
            }
        }
    }

    /**
     * The back key returns false without reaching super, and onBackPressed is empty. Navigation is
     * therefore left only through the view's back button dialog, cancel, or incoming commands.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {//do nothing
    }

    /**
     * Undoes the work of initView: it stops the engine, unregisters the chat listener, stops
     * speech and releases the wake lock acquired there.
     */
    override fun onDestroy() {
        super.onDestroy()
        naviEngine!!.stopNavi()
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        MApplication.ttsController!!.stopSpeaking()
        if (wakeLock!=null){
            wakeLock!!.release()
            wakeLock=null
        }
    }
    /**
     * Called by endNavi and by several dialog results. finish runs last, after the view, engine,
     * listener, speech and timer are shut down.
     */
    fun destroyNavi(){
        navi_view.onDestroy()
        naviEngine!!.stopNavi()
        naviEngine!!.removeAMapNaviListener(naviListener)
        MApplication.ttsController.stopSpeaking()
        isNavigating=false
        timer?.cancel()
        this@Navigation2Activity.finish()
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun initView() {
        intance=this
        isNavigating=true
        // 设置常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val powerManager=getSystemService(Context.POWER_SERVICE) as PowerManager
        //创建PowerManager.WakeLock对象
        wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"modao:navilock")
        //获取wakelock
        wakeLock!!.acquire()
        navi_view.onCreate(savedState)
        navi_view.setAMapNaviViewListener(object :NaviViewListenerAdapter(){
            override fun onNaviBackClick(): Boolean {
                // Opens the end-confirmation dialog only once. The return value true marks the
                // click as handled, and the answer arrives as RESULT_ENDNAVI_COMFIRM.
                if (isEndDialogEnabled){
                    isEndDialogEnabled=false
                    val intent= Intent(this@Navigation2Activity,IsEndNaviDialogActivity::class.java)
                    startActivityForResult(intent, Common.RESULT_ENDNAVI_COMFIRM)
                }
                return true
            }

            override fun onNaviCancel() {
                endNavi()
            }

            override fun onMapTypeChanged(mapType: Int) {
                super.onMapTypeChanged(mapType)
                isNightMode=mapType==AMap.MAP_TYPE_NIGHT
                val viewOptions=navi_view.viewOptions
                viewOptions.isNaviNight=isNightMode
                navi_view.setViewOptions(viewOptions)
            }
        })
        naviEngine= AMapNavi.getInstance(applicationContext)
        navi_view.map.uiSettings.isZoomControlsEnabled=false//不显示放大缩小按钮
        navi_view.map.uiSettings.setLogoBottomMargin(-100)//logo左下角logo出界
        applyViewOptions()
        // Navigation starts right away on whatever path the engine already holds. The elvis branch
        // calls endNavi only when naviEngine is null.
        naviEngine?.apply {
            addAMapNaviListener(naviListener)
            setUseInnerVoice(false,true)
            setMultipleRouteNaviMode(false)
            startNavi(Common.naviType)

            currentPath=naviPath
            currentPath?.let {
                lastLength = it.allLength
                it.pathid
            }

        }?:endNavi()

        mapParams = intent.getSerializableExtra("map") as MutableMap<String, Any>
        strategy = mapParams["strategy"].toString().toInt()
        call=mapParams["iscall"].toString().toBoolean()
        if (call){
            Common.changeLocationStatus(this,0,"nearby","")
        }
        val zindex=mapParams["zindex"].toString().toInt()
        val latitude=mapParams["latitude"].toString().toDouble()
        val longitude=mapParams["longitude"].toString().toDouble()
        // routeStart gets this single point; recalculateRoute refreshes it from mapParams. Later
        // origin changes go only into mapParams.
        routeStart.add(NaviLatLng(latitude,longitude))

        addAvoidZones(mapParams)

        if (mapParams.containsKey("way")){
            wayPoints= mutableListOf()
            val ways=mapParams["way"] as MutableList<String>
            for (way in ways){
                val w=way.split(",")
                wayPoints?.add(NaviLatLng(w[1].toDouble(),w[0].toDouble()))
                addWayMarker(w[1].toDouble(),w[0].toDouble())
            }
        }
        // From here on, trip figures written to naviParams also land in mapParams and are sent
        // with later startNavigation calls.
        naviParams=mapParams
        naviParams.put("start_time",Timestamp.getNowTime())
        if (mapParams.containsKey("user_id")){
            userId=mapParams["user_id"].toString()
        }
        // The same fragment setup runs again in onConfigurationChanged, so the overlay always
        // matches the orientation.
        if (resources.configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏
            val transaction=supportFragmentManager.beginTransaction()
            var fragment=LandscapeFragment.newInstance(call, isNightMode,userId)
            fragment.setListener(fragmentListener)
            transaction.replace(R.id.container,fragment)
            transaction.commit()
        }else{
            val transaction=supportFragmentManager.beginTransaction()
            var fragment=PortraitFragment.newInstance(call,isNightMode,userId)
            fragment.setListener(fragmentListener)
            transaction.replace(R.id.container,fragment)
            transaction.commit()
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    /**
     * The fragment triggers orientation switches, stops the engine and toggles night mode through
     * these ContentView2 methods.
     */
    val fragmentListener=object:ContentView2{
        override fun setRefreshing(isChange: Boolean) {
            switchOrientation(isChange)
        }

        override fun hideKeyboard() {
            naviEngine!!.stopNavi()
        }

        override fun setEditable(isLight: Boolean) {
            isNightMode=isLight
            applyViewOptions()
        }
    }

    /**
     * Returns early until the view exists. The waypoint image is a blank 20×20 bitmap, so the
     * engine's own waypoint icons do not show and the custom markers do.
     */
    private fun applyViewOptions(){
        if (navi_view==null){
            return
        }
        val viewOptions=navi_view.viewOptions
        viewOptions.isLayoutVisible=true//是否显示全部ui
        viewOptions.isRealCrossDisplayShow=true//显示实景
        viewOptions.isModeCrossDisplayShow=true//是否显示路口放大图
        viewOptions.isAutoNaviViewNightMode=true//暗光环境
        viewOptions.isAfterRouteAutoGray=true//偏航后灰色
        viewOptions.isSettingMenuEnabled=false//菜单图
        viewOptions.isNaviNight=isNightMode//黑夜模式
        viewOptions.isRouteListButtonShow=true//显示路径全览按钮
        viewOptions.isScreenAlwaysBright=true//屏幕常亮
        viewOptions.isTrafficBarEnabled=true//设置交通图显示
        viewOptions.tilt=60//设置视角
        //导航中车标修改
        viewOptions.carBitmap= BitmapFactory.decodeResource(resources, R.drawable.car)
        viewOptions.startPointBitmap= BitmapFactory.decodeResource(resources, R.drawable.start)
        viewOptions.wayPointBitmap= Bitmap.createBitmap(20,20,Bitmap.Config.ARGB_8888)
        viewOptions.endPointBitmap= BitmapFactory.decodeResource(resources, R.drawable.end)

        viewOptions.isModeCrossDisplayShow=true
        navi_view.setViewOptions(viewOptions)
        navi_view.setNaviMode(0)
    }

    /**
     * false requests landscape and true requests portrait, on the activity found from context.
     */
    fun switchOrientation(isChange:Boolean){
        if (!isChange){
            Common.scanForActivity(context)!!.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else{
            Common.scanForActivity(context)!!.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when(newConfig.orientation){
            Configuration.ORIENTATION_LANDSCAPE->{
                val transaction=supportFragmentManager.beginTransaction()
                var fragment=LandscapeFragment.newInstance(call, isNightMode,userId)
                fragment.setListener(fragmentListener)
                transaction.replace(R.id.container,fragment)
                transaction.commit()
            }
            Configuration.ORIENTATION_PORTRAIT ->{
                val transaction=supportFragmentManager.beginTransaction()
                var fragment=PortraitFragment.newInstance(call,isNightMode,userId)
                fragment.setListener(fragmentListener)
                transaction.replace(R.id.container,fragment)
                transaction.commit()
            }
        }
    }

    /**
     * Gate for the stop-point prompt. It is cleared once the prompt has been shown, or by failure
     * type 6 or status 6.
     */
    var isSpeakEnabled=true
    /**
     * Acts only on the "stop_navi" action, posting endNavi to the UI thread because it touches
     * views and finishes the activity.
     */
    private val messageListener =object : CmdMessageListener(this){
        override fun onUpdateProgress() {
            super.onUpdateProgress()
        }

        override fun onReceiveMessageId(messageId: String?) {
        }

        override fun onReceiveAgent(agent: String?) {
        }

        // 用于接收命令
        override fun onReceiveActionCmd(action: String, extField: String?, from: String?, to: String?) {
            if (action == "stop_navi"){//接收到停止导航命令
                runOnUiThread { endNavi() }
            }
        }
    }

    private val handler by lazy { Handler() }

    /**
     * Only RESULT_OK answers are handled, and each request code is checked separately.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode==Common.RESULT_PARTNER_AGREE&&data!=null){//摩友同意
                // statusMap is emptied, so the polling timer cannot prompt until a new status
                // arrives through onMapResult type 6.
                statusMap.clear()
                val partnermap=data.getSerializableExtra("map") as MutableMap<String, Any>
                if (partnermap["agree"].toString().toInt()==1){
                    //发送同意协议
                    presenter.updateStatus(tokenManager!!,partnermap["aid"].toString(),"agree")

                    runOnUiThread{
                        timer?.cancel()
                        // 600000 ms with a 3000 ms interval gives up to 200 location checks over
                        // 10 minutes.
                        timer=object:CountDownTimer(600000,3000){
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // 是否停车
                                Common.getLoaction(this@Navigation2Activity,object:ContentView2{
                                    override fun onLocation(location: AMapLocation) {
                                        if (location.speed<5&&isSpeakEnabled&&statusMap.isEmpty()==false){
                                            isSpeakEnabled=false
                                            val intent=Intent(this@Navigation2Activity,TDialogActivity::class.java)
                                            val diagmap:MutableMap<String, Any> = mutableMapOf()
                                            diagmap.put("message_title","是否把该停车点作为集结地发给摩友")
                                            diagmap.put("comfirm_title","是")
                                            diagmap.put("cancel_title","否")
                                            intent.putExtra("map", diagmap as Serializable)
                                            startActivityForResult(intent, Common.RESULT_COMMON_DIALOG)
                                            timer!!.cancel()
                                        }
                                    }
                                })
                            }
                        }
                        timer?.start()
                    }

                }
            }

            // If the avoid dialog is accepted, navigation is replanned from the current location
            // with the current strategy.
            if (requestCode==Common.RESULT_AVOID_CHANGE&&data!=null){
                val agree=data.getIntExtra("agree",0)
                if (agree==1){
                    MApplication.ttsController?.speakString("正在为您重新规划线路，请稍后",0)
                    mapParams.put("origin",Common.getLocation(this))
                    mapParams.put("strategy",strategy)
                    presenter.startNavigation(tokenManager!!,mapParams)
                }
            }

            if (requestCode==Common.RESULT_ENDNAVI_COMFIRM&&data!=null){
                // When the extra is missing it defaults to 1, which means continue and reopens the
                // end-dialog guard.
                val agree=data.getIntExtra("agree",1)
                if (agree==0){//结束导航
                    endNavi()
                }else{//继续导航
                    isEndDialogEnabled=true
                }
            }
            if (requestCode==Common.RESULT_COMMON_DIALOG&&data!=null){
                val status=data.getIntExtra("status",0)
                if (status==1){//同意集结
                    presenter.updateStatus(tokenManager!!,statusMap["aid"].toString(),"muster")
                }
            }
            // navi_sent marks status 5 and hands over to the waiting screen. A timeout or a change
            // of mind ends navigation when mapParams holds an "aid".
            if (requestCode==Common.RESULT_COMFIRM_DIALOG&&data!=null){//确定对话框
                val rspmap=data.getSerializableExtra("map") as MutableMap<String, Any>
                if (rspmap["status_type"]=="navi_sent"){
                    statusMap.put("status","5")
                    this@Navigation2Activity.startActivity<WaitPartnerActivity>("status" to 1 , "map" to statusMap)
                    destroyNavi()
                }
                if ((rspmap["status_type"]=="comfirm_timeout"||rspmap["status_type"]=="comfirm_repent")&&mapParams["aid"].toString().length>0){//等待超时或者后悔
                    destroyNavi()
                }
            }
        }
    }


    /**
     * A Function0 that makes a Handler on the main looper. instance is one shared factory.
     */
    class MainHandlerFactory : Function0<Handler> {
        override fun invoke(): Handler = Handler(Looper.getMainLooper())
        companion object {
            val instance = MainHandlerFactory()
        }
    }

    /**
     * Handles command messages for the given activity. Each EMCmdMessageBody is first forwarded to
     * onReceiveActionCmd, and the body's toString form is then matched against known actions.
     */
    open class CmdMessageListener(private val act: Navigation2Activity) : EmptyMessageListener() {
        @Override
        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {

            if (messages != null) {
                for (message in messages) {
                    val action = message.body.toString()
                    LogUtil.e(action)
                    (message.body as? EMCmdMessageBody)?.let { onReceiveActionCmd(it.action(), null, message.from, message.to) }

                    if (action == "cmd:\"ask:cancel\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        val cm = MApplication.context
                        val i = Intent(cm, CDialogActivity::class.java)
                        val map = mutableMapOf<String, String>()
                        map.put("message_title", "摩友已选择其他求救方式，已取消本次求救")
                        map.put("comfirm_title", "确定退出")
                        map.put("status_type", "comfirm_repent")
                        i.putExtra("map", map as Serializable)
                        act.startActivityForResult(i, Common.RESULT_COMFIRM_DIALOG)
                    } else if (action == "cmd:\"new_avoid\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)

                        // Checks every coordinate of the current path against the hotspot. If any
                        // point is closer than 200, the hotspot gets a marker, an announcement and
                        // the avoid dialog, whose answer returns as RESULT_AVOID_CHANGE. With no
                        // path, nothing happens.
                        var noHotSpot = true

                        val path = act.currentPath
                        if (path != null) {
                            val curPath = path.coordList
                            if (curPath != null) {
                                for (latLng in curPath) {
                                    val lat = latLng.latitude
                                    val lng = latLng.longitude
                                    val curLatLng = LatLng(lat, lng)
                                    val hotSpot = LatLng(ext["lat"]!!.toString().toDouble(), ext["lng"]!!.toString().toDouble())
                                    val d = NaviUtil.calculateDistance(curLatLng, hotSpot)
                                    if (d < 200) {
                                        noHotSpot = false
                                    }
                                }
                            }
                        }
                        if (!noHotSpot) {
                            // 200 米以内有热点
                            val lat = ext["lat"]!!.toString().toDouble()
                            val lng = ext["lng"]!!.toString().toDouble()
                            act.addAvoidMarker(
                                    lat,
                                    lng,
                                    ext["type"]!!.toString()
                            )
                            val tts = MApplication.ttsController
                            tts?.speakString("当前路径存在热点，是否需要重新规划路线", 0)
                            val avoidTestDialog = Intent(act, AvoidDialogActivity::class.java)
                            act.startActivityForResult(avoidTestDialog, Common.RESULT_AVOID_CHANGE)
                        }
                    }

                    // Starts PlayBackgroundService with action "5" and opens the partner dialog
                    // with the message ext. Its answer returns as RESULT_PARTNER_AGREE.
                    if (action == "cmd:\"acc_apply\"") {
                        val cm = MApplication.context
                        val playback = Intent(cm, PlayBackgroundService::class.java)
                        playback.action = 5.toString()
                        act.startService(playback)
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        val i = Intent(act, PartnerDialogActivity::class.java)
                        i.putExtra("map", ext as Serializable)
                        act.startActivityForResult(i, Common.RESULT_PARTNER_AGREE)
                    }
                    if (action == "cmd:\"acc_refresh\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        // Status 4 shows the timeout dialog and status 6 stops the polling and
                        // shows the change-of-mind dialog. Status 7 shows the ride dialog and ends
                        // navigation once.
                        if (ext["status"].toString() == "4") {
                            act.runOnUiThread(ShowTimeoutDialogTask(this))
                        } else if (ext["status"].toString() == "6") {
                            act.isSpeakEnabled = false
                            if (act.timer != null) act.timer?.cancel()
                            act.runOnUiThread(ShowRepentDialogTask(this))
                        } else if (ext["status"].toString() == "7") {
                            act.startActivity<NaviRideSDialogActivity>()
                            if (act.isEndDialogEnabled) {
                                act.isEndDialogEnabled = false
                                act.runOnUiThread { act.endNavi() }
                            }
                        }
                    }
                    if (action == "cmd:\"updated_fleet\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        // Only step 2 carries a muster point, which is wrapped in an ObjectRef and
                        // handed to ReplanRouteTask on the UI thread.
                        if (ext.containsKey("step") && ext["step"].toString() == "2") {
                            val muster = ext["muster"] as MutableMap<String, Any>
                            val curmuster = Ref.ObjectRef<MutableMap<String, Any>?>()
                            curmuster.element = muster
                            act.runOnUiThread(ReplanRouteTask(curmuster, this))
                        }
                    }
                }
            }
        }

        /**
         * No-op hooks that subclasses override. The activity's listener uses only
         * onReceiveActionCmd.
         */
        open fun onUpdateProgress() {}
        open fun onReceiveMessageId(messageId: String?) {}
        open fun onReceiveAgent(agent: String?) {}
        open fun onReceiveActionCmd(action: String, extField: String?, from: String?, to: String?) {}

        fun getAct(): Navigation2Activity = act
        /**
         * Its status_type comfirm_timeout is answered in onActivityResult by destroyNavi.
         */
        class ShowTimeoutDialogTask(private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                val timeoutDialog = Intent(listener.getAct(), CDialogActivity::class.java)
                val diagmap = mutableMapOf<String, String>()
                diagmap.put("message_title", "组队超时")
                diagmap.put("comfirm_title", "确定退出")
                diagmap.put("status_type", "comfirm_timeout")
                timeoutDialog.putExtra("map", diagmap as Serializable)
                listener.getAct().startActivityForResult(timeoutDialog, Common.RESULT_COMFIRM_DIALOG)
            }

        }

        class ShowRepentDialogTask(private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                val repentDialog = Intent(listener.getAct(), CDialogActivity::class.java)
                val arg = mutableMapOf<String, String>()
                arg.put("message_title", "摩友可能临时改变行程，已爽约")
                arg.put("comfirm_title", "确定退出")
                arg.put("status_type", "comfirm_repent")
                repentDialog.putExtra("map", arg as Serializable)
                listener.getAct().startActivityForResult(repentDialog, Common.RESULT_COMFIRM_DIALOG)
            }

        }

        /**
         * coordinates is read as [lng, lat]. For example, [116.4, 39.9] stores longitude 116.4 and
         * latitude 39.9, which recalculateRoute reads once the presenter's route arrives in
         * onMapResult. A null tokenManager throws a NullPointerException.
         */
        class ReplanRouteTask(private val musterRef: Ref.ObjectRef<MutableMap<String, Any>?>, private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                val coordinates = musterRef.element!!["coordinates"] as MutableList<Double>
                listener.getAct().mapParams.put("longitude", coordinates[0])
                listener.getAct().mapParams.put("latitude", coordinates[1])
                val tts = MApplication.ttsController
                tts?.speakString("即将前往目的地，导航重新规划中", 0)
                var location = Common.getLocation(listener.getAct())
                listener.getAct().mapParams.put("origin", location)
                listener.getAct().mapParams.put("strategy", listener.getAct().strategy)
                listener.getAct().presenter.startNavigation(listener.getAct().tokenManager ?: throw NullPointerException(), listener.getAct().mapParams)
            }

        }
    }
}
