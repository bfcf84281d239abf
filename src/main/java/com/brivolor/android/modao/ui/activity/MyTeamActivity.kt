/*
 * Shows a fleet trip screen: it asks FeedPresenter2 for team data and receives replies in
 * onMapResult, keyed by a type number. A type 22 reply fills the labels, the member avatar row and
 * the action buttons, and keeps the reply in tripInfo and members for later clicks and for the
 * navigation button. The repeating pollTask sends message 1 to RadarHandler. Each time, that
 * handler re-runs the locate button and redraws avatar markers from MApplication.service items.
 * Team data reloads on resume, on an "updated_fleet" command from the chat client, and after some
 * dialog results.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.SpacesItemDecoration
import com.brivolor.android.modao.adapter.TeamHeadAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.RoundImage.CircleImageView
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.ui.dialog.ToastDialogActivity
import com.brivolor.android.modao.ui.dialog.ToastEneTeamActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.widget.StartNaviButton

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity

import unnamed.AddressPicker
import unnamed.AddressPickerListener
import unnamed.EmptyMessageListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.NaviStateListener

/**
 * Implements FriendView so presenter replies arrive in onMapResult and onMessage. Click listeners
 * read tripInfo and members when they run, so they always use the most recent reply.
 */
class MyTeamActivity : BaseActivity(),FriendView {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_team
    }

    /**
     * The locate listener removes this marker before adding a new one, so that path keeps at most
     * one own-position marker on the map.
     */
    var locationMarker: Marker? = null
    private var imGroupId = ""
    /**
     * Read lazily from the "status" extra and defaults to 0 when it is absent. Only the value 1
     * shows the edit icon and enables the go/end button.
     */
    private val tripStatus by lazy { intent.getIntExtra("status",0)}
    /**
     * getStringExtra can return null, and this value is passed unchanged to the presenter, the
     * share payload and other screens.
     */
    private val tripId by lazy { intent.getStringExtra("id")}
    private val presenter: FeedPresenter2 by lazy { FeedPresenter2(this) }

    /**
     * Empty until the first type 22 reply. Before then each lookup gives null, and toString turns
     * that into "null", so step checks such as "1" or "2" match nothing.
     */
    var tripInfo =mutableMapOf<String, Any>()
    var members = mutableListOf<MutableMap<String, Any>>()

    /**
     * Dispatch by type: 22 delivers the trip data, 21 hides the loader and reloads, and 29 opens
     * TripInfoActivity and closes this screen.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type==22){
            // This is a cast, not a copy. The presenter's map object itself becomes tripInfo, so
            // later edits to its members list also show through tripInfo.
            tripInfo = result as MutableMap<String, Any>
            imGroupId= tripInfo["im_group_id"].toString()
            // Passes 1, "fleet" and the group id on every load. onStop resets the status with -1
            // and empty strings.
            Common.changeLocationStatus(this,1,"fleet",imGroupId)

            //车队口令
            val tvStart = findViewById<TextView>(R.id.tv_code)
            tvStart.text = "车队口令："+tripInfo["password"].toString()
            //成员

            members= tripInfo["members"] as MutableList<MutableMap<String, Any>>
            val tvmember = findViewById<TextView>(R.id.tv_members)
            tvmember.text = "${members.size}人"

            val createId = tripInfo["user_id"].toString()
            // Each member's id string is compared with the trip's user_id. For example, with
            // user_id 42 and members 42 and 57, the flags become "1" and "0".
            for (item in members){
                if(item["id"].toString() == createId){
                    item["iscreate"] = "1"
                }else{
                    item["iscreate"] = "0"
                }
            }

            // The first value is used as longitude and the second as latitude, as the LatLng built
            // below shows. If either is empty, the distance check is skipped.
            val location = Common.getLocationPair(this)
            //集结地
            if (location.first!=""&&location.second!=""){
                if (tripInfo["step"].toString()=="1"){//集结地
                    if (NaviUtil.calculateDistance( LatLng(tripInfo["muster_lat"].toString().toDouble(),tripInfo["muster_lng"].toString().toDouble()), LatLng(location.second.toDouble(),location.first.toDouble())) <80){

                    }
                }
            }

            // A step of "0" or "1" shows the muster point and muster time. Any other value,
            // including "2" or a missing step, shows the destination and start time.
            if (tripInfo["step"].toString()=="0"||tripInfo["step"].toString()=="1") {
                findViewById<StartNaviButton>(R.id.startnavi).setTextBitmap(R.drawable.jijiedi)

                //出发地
                val tvStart = findViewById<TextView>(R.id.tv_start)
                tvStart.text = "${tripInfo["muster_show"].toString()}(集结地)"

                //时间
                val tvTime = findViewById<TextView>(R.id.tv_time)
                tvTime.text = "${tripInfo["muster_at"].toString()}"


            }else{
                findViewById<StartNaviButton>(R.id.startnavi).setTextBitmap(R.drawable.mudd)

                //目的地
                val tvStart = findViewById<TextView>(R.id.tv_start)
                tvStart.text = "${tripInfo["finish_show"].toString()}(目的地)"


                //时间
                val tvTime = findViewById<TextView>(R.id.tv_time)
                tvTime.text = "${tripInfo["start_at"].toString()}"

            }
            // The navigation button becomes visible only after trip data has loaded.
            findViewById<StartNaviButton>(R.id.startnavi).visibility = View.VISIBLE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            // A new adapter replaces the old one on every reload, built over the freshly cast
            // members list.
            recyclerView.adapter = TeamHeadAdapter(recyclerView.context, members)
            // The RecyclerView survives reloads, so this check stops the spacing decoration from
            // being stacked once per load.
            if (findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount ==0){
                recyclerView.addItemDecoration(SpacesItemDecoration(3,3,0,0))
            }
            (findViewById<RecyclerView>(R.id.recyclerView).adapter as TeamHeadAdapter).setListener(object : AddressPicker {
                override fun hideLoading() {
                    startActivity<ContactsActivity>("status" to 2,"id" to tripInfo["im_group_id"].toString(),"member" to members)
                }

            })
            findViewById<ImageView>(R.id.iv_message).setOnClickListener {
                startActivity<ChatActivity>("username" to tripInfo["im_group_id"].toString(),"isGroup" to true)
            }


            var coverImg = ""
            // coverImg stays empty unless "logo" exists and its string form is non-empty. In that
            // case logo is read as a map and its "url" is used.
            if (result.containsKey("logo")&&result["logo"].toString().isNotEmpty()){
                coverImg = (result["logo"] as MutableMap<String, Any>)["url"].toString()
            }
            //分享
            findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                // Built at click time from the result captured at load time. The share uri and
                // share id both come from tripId.
                val infoData = mutableMapOf<String, Any>("share_id" to tripId,
                    "share_type" to "share_fleet",
                    "share_title" to "${MApplication.userInfo["name"].toString()}邀请你加入${result["title"].toString()}行程",
                    "share_desc" to result["desc"].toString(),
                    "share_uri" to "?fleet=${tripId}",
                    "is_hidden_sx" to true,
                    "share_image" to coverImg)
                startActivity<ShareDialogActivity>("sharemap" to infoData)
            }


            //人数跳转
            findViewById<TextView>(R.id.tv_members).setOnClickListener {
                // Tapping the member count does the same as tapping the settings icon.
                findViewById<ImageView>(R.id.iv_setting).performClick()
            }

            //设置
            findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
                val intent = Intent(this, GroupSettingActivity::class.java)
                intent.putExtra("groupId",tripInfo["im_group_id"].toString())
                // A RESULT_OK answer for this request code makes onActivityResult finish this
                // screen.
                startActivityForResult(intent, Common.RESULT_EXIT_GROUP)

            }


            // The action button shows only when tripStatus is 1. Step "1" opens
            // ToastDialogActivity, whose returned id goes to setFleetDestination. Step "2"
            // relabels the button and opens ToastEneTeamActivity, which leads to changeStatus
            // "finish". In all other cases the button is hidden.
            if (tripInfo["step"].toString()=="1"&&tripStatus==1){//等待出发
                findViewById<TextView>(R.id.tv_togo).visibility = View.VISIBLE


                findViewById<TextView>(R.id.tv_togo).setOnClickListener {
                    val intent = Intent(this, ToastDialogActivity::class.java)
                    intent.putExtra("id",tripInfo["id"].toString())
                    startActivityForResult(intent, Common.RESULT_TOAST_TOPIC)
                }
            }else if(tripInfo["step"].toString()=="2"&&tripStatus==1){//正在进行中
                findViewById<TextView>(R.id.tv_togo).text="行程结束"
                findViewById<TextView>(R.id.tv_togo).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_togo).setOnClickListener {
                    val intent = Intent(this, ToastEneTeamActivity::class.java)
                    intent.putExtra("id",tripInfo["id"].toString())
                    startActivityForResult(intent, Common.RESULT_TOAST_END_TEAM)
                }
            }else{
                findViewById<TextView>(R.id.tv_togo).visibility = View.GONE
            }

            // Starts the polling cycle after one second. pollTask then schedules itself every
            // three seconds, and onStop's removeCallbacks clears all pending runs.
            handler.postDelayed(pollTask, 1000)
        }

        if (type==21){
            hideLoading2()
            // prefs is force-unwrapped here and in every presenter call, so it must be set before
            // these calls run.
            presenter.loadTeam(prefs!!,tripId)
        }

        if (type==29){
            hideLoading2()
            startActivity<TripInfoActivity>("id" to tripId)
            finish()
        }
    }

    /**
     * Shows the presenter's message as a short toast and hides the loader.
     */
    override fun onMessage(msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        hideLoading2()
    }

    override fun onPermissionGranted(status: String) {
        // Once location permission is granted, the locate button is clicked so the map centres on
        // the user.
        if (status=="location"){
            findViewById<ImageView>(R.id.iv_dingwei).performClick()
        }
    }

    override fun onLocationReady() {
        // Called at the end of initView to start the location permission check.
        checkPermission("location")
    }

    /**
     * Created along with the activity, so the no-argument Handler binds to the main thread's
     * looper and handleMessage runs on the UI thread.
     */
    val handler: Handler = RadarHandler()

    private var pollTask: Runnable = object : Runnable {
        override fun run() {
            // Sends message 1 right away and then schedules itself again in three seconds.
            val msg = Message()
            msg.what = 1
            handler.sendMessage(msg)
            handler.postDelayed(this, 3000)
        }//run()
    }


    /**
     * Cleared and rebuilt on every radar tick, so markers from the previous tick are removed
     * first.
     */
    var radarMarkers = mutableListOf<Marker>()
    private inner class RadarHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {

                // Each tick also re-runs the one-shot locate, which refreshes the own-position
                // marker.
                findViewById<ImageView>(R.id.iv_dingwei).performClick()
                //雷达自己的状态
                MApplication.service?.let {
                    radarMarkers.forEach {line->
                        line.remove()
                    }
                    radarMarkers.clear()
                    for (item in it.getItems()) {
                        item as MutableMap<String, Any>
                        // The position is read as "lng,lat". For example, "116.4,39.9" becomes
                        // LatLng(39.9, 116.4). Entries that do not split into exactly two parts
                        // are skipped.
                        val localS: List<String> = item["position"].toString().split(",")
                        if (localS.size == 2) {

                            val markerOptions = MarkerOptions()
                            markerOptions.setFlat(true)
                            markerOptions.position(LatLng(localS[1].toDouble(), localS[0].toDouble()))

                            val view: View = layoutInflater.inflate(R.layout.view_radar_info2, null)
                            // Measuring with UNSPECIFIED and laying out at the measured size gives
                            // the detached view real dimensions, so it can be drawn into a bitmap.
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

                            // The marker is added only inside the image-load callback, after the
                            // avatar has loaded. Such markers still go into radarMarkers and are
                            // removed on the next tick.
                            ImageUtils.load(this@MyTeamActivity, ImageUtils.ctrlImageSize(50, item["avatar"].toString()), view.findViewById<CircleImageView>(R.id.iv_head), 40, object : AddressPickerListener {
                                override fun showEmpty() {
                                    val bit =
                                        Common.getViewBitmap(view)
                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bit))
                                    radarMarkers.add(findViewById<MapView>(R.id.mapView).map.addMarker(markerOptions))
                                }
                            })
                        }

                    }

                }//end mapradar
            }

        }
    }

    override fun initView() {
        checkLocationEnabled()
        MApplication.bindLocationService()
        // savedState must be passed to MapView.onCreate before the map is used. onDestroy calls
        // the matching MapView.onDestroy.
        findViewById<MapView>(R.id.mapView).onCreate(savedState)
        findViewById<MapView>(R.id.mapView).map.uiSettings.isMyLocationButtonEnabled = false
        findViewById<MapView>(R.id.mapView).map.isMyLocationEnabled = false
        findViewById<MapView>(R.id.mapView).map.uiSettings.isZoomControlsEnabled = false

        findViewById<MapView>(R.id.mapView).map.uiSettings.setLogoBottomMargin(-100)
        // The initial map type matches lightMode starting as true. The toggle below switches
        // between this type and MAP_TYPE_NORMAL and swaps the icon.
        findViewById<MapView>(R.id.mapView).map.mapType = 3

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            if (lightMode){
                findViewById<ImageView>(R.id.iv_light).setImageDrawable(getDrawable(R.drawable.team_yjms))
                lightMode = false
                findViewById<MapView>(R.id.mapView).map.mapType = AMap.MAP_TYPE_NORMAL
            }else{
                findViewById<ImageView>(R.id.iv_light).setImageDrawable(getDrawable(R.drawable.team_rij))
                lightMode = true
                findViewById<MapView>(R.id.mapView).map.mapType = 3
            }
        }

        if (tripStatus==1){
            findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
        }

        // Only the active state starts navigation. Step "2" targets the destination, step "1"
        // targets the muster point, and any other step does nothing. Both targets pass the current
        // location as origin.
        findViewById<StartNaviButton>(R.id.startnavi).stateListener = object :NaviStateListener{
            override fun onStateChanged(active: Boolean) {
                if (active) {
                    val map = mutableMapOf<String, String>()
                    if (tripInfo["step"].toString()=="2"){//目的地状态
                        map["address"] = tripInfo["finish_show"].toString()
                        map["latitude"] = tripInfo["finish_lat"].toString()
                        map["longitude"] = tripInfo["finish_lng"].toString()
                        map["city"] = ""
                        map["ishidden"] = "1"
                        map["province"] = ""
                        map["status"] = "0"
                        map["origin"] = Common.getLocation(this@MyTeamActivity)
                        startActivity<NaviSearchActivity>("map" to map)
                    }else if (tripInfo["step"].toString()=="1") {//集结地状态
                        map["address"] = tripInfo["muster_show"].toString()
                        map["latitude"] = tripInfo["muster_lat"].toString()
                        map["longitude"] = tripInfo["muster_lng"].toString()
                        map["city"] = ""
                        map["ishidden"] = "1"
                        map["province"] = ""
                        map["status"] = "0"
                        map["origin"] = Common.getLocation(this@MyTeamActivity)
                        startActivity<NaviSearchActivity>("map" to map)
                    }


                }
            }

        }

        findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            startActivity<CreateTripActivity>("id" to tripId)
        }

        // Starts MainActivity as a fresh task, clearing the back stack, and then closes this
        // screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            startActivity(intentFor<MainActivity>().newTask().clearTask())
            finish()
        }

        findViewById<ImageView>(R.id.iv_dingwei).setOnClickListener {
            // A new one-shot AMap client is created on each click. Its listener stops and destroys
            // the client on the first callback, so clients do not pile up across polls.
            val mlocationClient = AMapLocationClient(this)
            val mLocationOption = AMapLocationClientOption()

            mlocationClient.setLocationListener(object :AMapLocationListener{
                override fun onLocationChanged(amapLocation: AMapLocation?) {
                    mlocationClient.stopLocation()
                    mlocationClient.onDestroy()
                    // A null location or one with an error code leaves the map and marker as they are.
                    if (amapLocation == null || amapLocation.errorCode != 0) return
                    findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(amapLocation!!.latitude, amapLocation.longitude)))
                    findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.zoomTo(12F))
                    if (locationMarker!=null){
                        locationMarker?.remove()
                    }
                    val locationmarkerOptions = MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi))
                            .position(LatLng(amapLocation.latitude, amapLocation.longitude)).draggable(true)
                    locationMarker = findViewById<MapView>(R.id.mapView).map.addMarker(locationmarkerOptions)

                }
            })

            // 设置定位模式为高精度模式
            mLocationOption.locationMode=AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

            // Once mode makes the client deliver a single fix and then stop.
            mLocationOption.isOnceLocation=true

            mlocationClient.setLocationOption(mLocationOption)
            mlocationClient.startLocation()
        }
        onLocationReady()

        // Starts polling right away. The type 22 path adds its own delayed start.
        handler.post(pollTask)
        // Registered here and removed in onDestroy, so command messages trigger reloads for the
        // life of the activity.
        EMClient.getInstance().chatManager().addMessageListener(cmdListener)

    }

    private var cmdListener: EmptyMessageListener = object : EmptyMessageListener() {
        override fun onCmdMessageReceived(list: MutableList<EMMessage>?) {
            list?.forEach {
                // Matches only this exact body text. Any other command message is ignored.
                if (it.body.toString()=="cmd:\"updated_fleet\""){
                    presenter.loadTeam(prefs!!,tripId)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads the team on every return to the foreground, which also restarts polling through
        // the type 22 reply.
        presenter.loadTeam(prefs!!,tripId)
        findViewById<ImageView>(R.id.iv_dingwei).performClick()
    }

    var lightMode = true
    /**
     * Stops polling and resets the location status while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        Common.changeLocationStatus(this,-1,"","")
        handler.removeCallbacks(pollTask)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK answers are handled. The go dialog's answer is used only when it carries
        // data with an "id".
        if (resultCode==RESULT_OK){
            if (requestCode==Common.RESULT_TOAST_TOPIC&&data!=null){
                val id = data.getStringExtra("id")
                showLoading("正在通知队友，请稍候")
                presenter.setFleetDestination(prefs!!,id)
            }

            if (requestCode==Common.RESULT_EXIT_GROUP){
                finish()
            }
            if (requestCode==Common.RESULT_TOAST_END_TEAM){
                showLoading("行程正在结束，请稍候")
                // Ends the trip using the id from the loaded tripInfo rather than tripId.
                presenter.changeStatus(prefs!!,tripInfo["id"].toString(),"finish")
            }
            if (requestCode==Common.REQUEST_NAVI_ZUDUI){
                presenter.loadTeam(prefs!!,tripId)
            }
        }
    }

    override fun onDestroy() {
        // The MapView is destroyed before the activity's own teardown, and the chat listener is
        // removed after it.
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(cmdListener)
    }
}
