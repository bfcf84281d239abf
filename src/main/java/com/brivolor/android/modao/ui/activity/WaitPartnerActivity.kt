/*
 * Shows a full-screen map while the user waits for a partner, in one of two modes chosen by the
 * "status" intent extra: 0 reads the partner from a "rescue" string and cancels by id, 1 reads the
 * partner from the extras themselves and cancels by aid. Taps on cancel or confirm open dialogs or
 * call NavigationPresenter, and the replies arrive in onActivityResult, onMapResult or onFailure,
 * where most branches finish the activity. Hyphenate command messages update extras and open
 * confirm dialogs. A self-rescheduling runnable and RadarHandler redraw rider markers every three
 * seconds, a one-shot location fix places the user's own marker, and a CountDownTimer shows the
 * remaining time. initView starts all of these, and onDestroy stops them.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.RoundImage.CircleImageView
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.NaviRideSDialogActivity
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.Timestamp

import kotlinx.android.synthetic.main.activity_wait_partner.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.AddressPickerListener
import unnamed.ConnectionListener
import unnamed.DebouncedClickListener
import unnamed.EmptyMessageListener
import unnamed.NavigationPresenter
import unnamed.ResultListener

class WaitPartnerActivity : BaseActivity(), ResultListener {
    /**
     * Lazily cast from the "map" extra. The message listener writes "status" into it, and the same
     * map is handed on to WaitHelpActivity, so those readers see the update.
     */
    val extras by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }
    /**
     * Built with this activity as both context and ResultListener, so every presenter reply comes
     * back through onMapResult or onFailure.
     */
    val presenter by lazy { NavigationPresenter(this, this) }
    /**
     * Own-location marker. It is removed before each new fix adds one, so at most one exists at a
     * time.
     */
    var selectedMarker: Marker? = null //浮层标记
    /**
     * A missing extra defaults to 0. Any value other than 0 or 1 skips the mode branches in
     * initView, onResume and tv_comfirm.
     */
    val status by lazy { intent.getIntExtra("status", 0) } // 0 取消求救，1 爽约
    /**
     * Rider markers. RadarMarkerCallback adds them one by one, and each radar tick removes them
     * all.
     */
    val markers: MutableList<Marker> = java.util.ArrayList()
    /**
     * True while the map is on mapType 3 with the team_rij icon, and false on mapType 1. The
     * iv_light click keeps all three in step.
     */
    var lightOn = true
    /**
     * Keeps only the latest one-shot client, so it can be destroyed before the next locate and in
     * onDestroy.
     */
    private var locationClient: AMapLocationClient? = null
    private var countDownTimer: CountDownTimer? = null
    val connectionListener by lazy { ConnectionListener(this@WaitPartnerActivity) }
    /**
     * Registered with EMClient in initView and removed in onDestroy. Commands are told apart by
     * their body string and carry aid and status in ext. Every dialog launch is wrapped in
     * runOnUiThread so it starts on the main thread.
     */
    private val messageListener = object : EmptyMessageListener() {
        override fun onCmdMessageReceived(list: MutableList<EMMessage>?) {
            list?.let {
                for (message in list) {
                    val action = message.body.toString()
                    val attr = message.ext() as MutableMap<String, Any>
                    Common.LogMap(attr)
                    if (action == "cmd:\"acc_refresh\"") {
                        // A refresh for another aid is skipped, so the checks below only see a
                        // status sent for this activity's aid.
                        if (extras["aid"].toString() != attr["aid"].toString()) continue
                        // The pushed status overwrites extras. For example, an attr status of "4"
                        // makes extras["status"] equal "4" and opens the timeout dialog below.
                        // Statuses other than "4" or "6" only update the map.
                        extras["status"] = attr["status"].toString()
                        if (extras["status"].toString() == "4") {
                            runOnUiThread {
                                val intent = Intent(this@WaitPartnerActivity, CDialogActivity::class.java)
                                val diagmap = LinkedHashMap<String, String>()
                                diagmap.put("message_title", "摩友未按照系统要求执行操作，组队超时")
                                diagmap.put("comfirm_title", "确定退出")
                                diagmap.put("status_type", "comfirm_timeout")
                                intent.putExtra("map", diagmap)
                                startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
                            }
                        } else if (extras["status"].toString() == "6") {
                            runOnUiThread {
                                val intent = Intent(this@WaitPartnerActivity, CDialogActivity::class.java)
                                val diagmap = LinkedHashMap<String, String>()
                                diagmap.put("message_title", "摩友可能临时改变行程无法到达，请退出等待界面")
                                diagmap.put("comfirm_title", "确定退出")
                                diagmap.put("status_type", "comfirm_repent")
                                intent.putExtra("map", diagmap)
                                startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
                            }
                        }
                    }
                    // Unlike acc_refresh, this command is not compared against aid. It opens the
                    // same comfirm_repent dialog as status "6", and that dialog's reply is handled
                    // under RESULT_COMFIRM_DIALOG.
                    if (action == "cmd:\"ask:unapply\"") {
                        runOnUiThread {
                            val intent = Intent(this@WaitPartnerActivity, CDialogActivity::class.java)
                            val diagmap = LinkedHashMap<String, String>()
                            diagmap.put("message_title", "摩友可能临时改变行程无法到达，请退出等待界面")
                            diagmap.put("comfirm_title", "确定退出")
                            diagmap.put("status_type", "comfirm_repent")
                            intent.putExtra("map", diagmap)
                            startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wait_partner
    }

    override fun initView() {
        // mapView.onCreate must run before any mapView.map setting below.
        mapView.onCreate(savedState)
        mapView.map.uiSettings.isMyLocationButtonEnabled = false// 设置默认定位按钮是否显示
        mapView.map.isMyLocationEnabled = false// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mapView.map.uiSettings.isZoomControlsEnabled = false//设置显示缩放按钮
        mapView.map.uiSettings.setLogoBottomMargin(-100);//隐藏地图logo
        mapView.map.mapType = 3

        // Toggles between mapType 3 and mapType 1, swapping the icon with it.
        iv_light.setOnClickListener {
            if (lightOn) {
                iv_light.setImageDrawable(getDrawable(R.drawable.team_yjms))
                lightOn = false
                mapView.map.mapType = 1//普通模式
            } else {
                iv_light.setImageDrawable(getDrawable(R.drawable.team_rij))
                lightOn = true
                mapView.map.mapType = 3
            }
        }

        iv_dingwei.setOnClickListener {
            // The previous client is destroyed before a new one is created, so repeated taps never
            // leave two clients alive. With once-location set, each tap yields a single fix.
            locationClient?.onDestroy()
            val mlocationClient = AMapLocationClient(this@WaitPartnerActivity)
            locationClient = mlocationClient
            val mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient.setLocationListener {
                // A null location or one with an error code leaves the map and marker as they are.
                if (it == null || it.errorCode != 0) return@setLocationListener
                // The camera first centres on the fix, then zooms to level 15, and the old marker
                // is swapped for one at the same point.
                mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(it!!.latitude, it.longitude)))
                mapView.map.moveCamera(CameraUpdateFactory.zoomTo(15F))
                selectedMarker?.remove()
                val markerOption = MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.weizhi)).position(LatLng(it.latitude, it.longitude)).draggable(true)
                selectedMarker = mapView.map.addMarker(markerOption)
            }
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)//高精度定位模式
            mLocationOption.setOnceLocation(true)//单次定位
            mlocationClient.setLocationOption(mLocationOption)
            mlocationClient.startLocation()
        }

        if (status == 0) {
            tv_cancel.setText("取消求救")
            // If "rescue" is missing or empty, the header views and the iv_message click stay
            // unset. Otherwise the string is parsed by Common.stringtoMap. A sex of 2 picks the nv
            // icon, and any other number picks nan.
            if (extras.containsKey("rescue") && extras["rescue"].toString().length > 0) {
                val rescue = Common.stringtoMap(extras["rescue"].toString())
                val avatar = rescue["avatar"].toString()
                ImageUtils.load(this, avatar, iv_head, 40)
                tv_user.text = rescue["name"].toString()
                tv_showcar.text = Common.getShowCar(rescue["show_car"].toString())
                if (rescue["sex"].toString().toInt() == 2) {
                    iv_sex.setImageResource(R.drawable.nv)
                } else {
                    iv_sex.setImageResource(R.drawable.nan)
                }
                iv_message.setOnClickListener {
                    startActivity<ChatActivity>(
                            "username" to rescue["id"].toString(),
                            "isGroup" to false)
                }
            }
            // The reply comes back under RESULT_CANCEL_HELP, where only a status of 0 cancels.
            tv_cancel.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    val intent = Intent(this@WaitPartnerActivity, TDialogActivity::class.java)
                    val diagmap = LinkedHashMap<String, String>()
                    diagmap.put("message_title", "您是否取消求救")
                    diagmap.put("comfirm_title", "取消")
                    diagmap.put("cancel_title", "取消求救")
                    intent.putExtra("map", diagmap)
                    startActivityForResult(intent, Common.RESULT_CANCEL_HELP)
                }
            })
            // Also sent from onResume, so the location status is set on creation and again on
            // every return to the foreground.
            Common.changeLocationStatus(this, 1, "succor", extras["id"].toString())
        } else if (status == 1) {
            // In mode 1 the partner's avatar, name, show_car, sex and chat id come straight from
            // extras.
            tv_cancel.setText("爽约")
            Common.LogMap(extras)
            val avatar = extras["avatar"].toString()
            ImageUtils.load(this, avatar, iv_head, 40)
            tv_user.text = extras["name"].toString()
            tv_showcar.text = Common.getShowCar(extras["show_car"].toString())
            if (extras["sex"].toString().toInt() == 2) {
                iv_sex.setImageResource(R.drawable.nv)
            } else {
                iv_sex.setImageResource(R.drawable.nan)
            }
            tv_cancel.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    val intent = Intent(this@WaitPartnerActivity, TDialogActivity::class.java)
                    val diagmap = LinkedHashMap<String, String>()
                    diagmap.put("message_title", "摩友还未到达，是否取消组队")
                    diagmap.put("comfirm_title", "取消")
                    diagmap.put("cancel_title", "确定爽约")
                    intent.putExtra("map", diagmap)
                    // The reply comes back under RESULT_CANCEL_WAITE, where a status of 0 sends
                    // "repent" for this aid.
                    startActivityForResult(intent, Common.RESULT_CANCEL_WAITE)
                }
            })
            iv_message.setOnClickListener {
                startActivity<ChatActivity>(
                        "username" to extras["id"].toString(),
                        "isGroup" to false)
            }
            Common.changeLocationStatus(this, 0, "nearby", "")
        }

        iv_cancel.setOnClickListener {
            // Goes through tv_cancel's debounced listener, so both buttons open the same
            // mode-specific dialog.
            tv_cancel.performClick()
        }
        // Mode 0 completes by id and mode 1 sends "complete" by aid. No loading indicator is shown
        // here, and the reply arrives in onMapResult or onFailure.
        tv_comfirm.setOnClickListener {
            if (status == 0) {
                //救援确定
                presenter.completeHelp(prefs!!, extras["id"].toString())
            } else if (status == 1) {
                presenter.updateStatus(prefs!!, extras["aid"].toString(), "complete")
            }
        }
        // Opens MainActivity instead of returning to the previous screen, then closes this one.
        iv_fanhui.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }
        // The first radar refresh runs after 500 ms. radarRunnable then re-posts itself every 3000
        // ms.
        handler.postDelayed(radarRunnable, 500)
        // Without a "timeout" extra, the value defaults to 8 × 60 × 60 × 1000 = 28,800,000 ms.
        // Timestamp.getTimeOutMille turns it into the timer length.
        val timeout: Long = if (extras.containsKey("timeout")) {
            extras["timeout"].toString().toLong()
        } else {
            8 * 60 * 60 * 1000L
        }
        countDownTimer = object : CountDownTimer(Timestamp.getTimeOutMille(timeout), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left are shown each tick. For example, 90,500 ms becomes 90 before
                // Timestamp.formatTime formats it.
                tv_time.text = Timestamp.formatTime((millisUntilFinished / 1000).toInt())
            }

            // Nothing happens at zero. The display keeps its last value and the screen stays open.
            override fun onFinish() {
            }
        }.start()
        // The first fix reuses the click path, which also creates locationClient.
        iv_dingwei.performClick()
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        EMClient.getInstance().addConnectionListener(connectionListener)
    }

    /**
     * Undoes everything initView started: radar callbacks, both EMClient listeners, the timer, the
     * location client, and finally the map view.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(radarRunnable)
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        EMClient.getInstance().removeConnectionListener(connectionListener)
        countDownTimer?.cancel()
        locationClient?.onDestroy()
        locationClient = null
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The map view receives pause and resume alongside the activity.
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Re-sends the mode's location status each time the activity resumes.
        if (status == 0) {
            Common.changeLocationStatus(this, 1, "succor", extras["id"].toString())
        } else if (status == 1) {
            Common.changeLocationStatus(this, 0, "nearby", "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // comfirm_cancel, comfirm_refusal and comfirm_timeout simply close the screen.
        // comfirm_repent in mode 0 first reopens WaitHelpActivity with the current extras.
        if (requestCode == Common.RESULT_COMFIRM_DIALOG && data != null) {
            val rspmap = data.getSerializableExtra("map") as MutableMap<String, Any>
            if (rspmap["status_type"] == "comfirm_cancel" || rspmap["status_type"] == "comfirm_refusal" || rspmap["status_type"] == "comfirm_timeout") {
                finish()
            } else if (rspmap["status_type"] == "comfirm_repent") {
                if (status == 0) {
                    startActivity<WaitHelpActivity>("map" to extras)
                }
                finish()
            }
        }
        if (requestCode == Common.RESULT_CANCEL_HELP && data != null) {
            // This local shadows the mode field and holds the dialog's answer. A missing answer
            // defaults to 1, so only an explicit 0 cancels.
            val status = data.getIntExtra("status", 1)
            if (status == 0) {
                // The loading shown here is hidden by hideLoading2 at the top of onMapResult.
                showLoading("正在处理，请稍候")
                presenter.cancelHelp(prefs!!, extras["id"].toString())
            }
        }
        if (requestCode == Common.RESULT_CANCEL_WAITE && data != null) {
            val status = data.getIntExtra("status", 1)
            if (status == 0) {
                showLoading("正在处理，请稍候")
                presenter.updateStatus(prefs!!, extras["aid"].toString(), "repent")
            }
        }
    }

    /**
     * Reply types 10 and 16 always close the screen. Type 6 closes only for result status "4", "6"
     * or, in mode 1, "7". Status "7" also opens NaviRideSDialogActivity first. Any other type or
     * status leaves the screen open.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        hideLoading2()
        if (type == 6) {
            if (result["status"].toString() == "4") {
                finish()
            }
            if (result["status"].toString() == "6") {
                finish()
            }
        }
        if (type == 16) {
            finish()
        }
        if (type == 10) {
            finish()
        }
        if (type == 6 && status == 1 && result["status"].toString() == "7") {
            startActivity<NaviRideSDialogActivity>()
            finish()
        }
    }


    override fun onFailure(type: Int, msg: String) {
        // The message is always shown, but only a type 6 failure closes the screen.
        toast(msg)
        if (type == 6) {
            finish()
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so radar messages
     * are handled there.
     */
    val handler: Handler = RadarHandler()

    inner class RadarHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 1 is handled. If MApplication.service is null, the old markers stay.
            // Otherwise all of them are removed and rebuilt from getItems().
            if (msg.what == 1) {
                val uitems = MApplication.service
                if (uitems != null) {
                    for (i in markers) {
                        i.remove()
                    }
                    markers.clear()
                    for (rider in uitems.getItems()) {
                        val positionText = rider["position"].toString()
                        // position is read as "longitude,latitude". For example, "116.4,39.9"
                        // becomes LatLng(39.9, 116.4). A text that does not split into exactly two
                        // parts adds no marker.
                        val position = positionText.split(",")
                        LogUtil.e(rider["position"].toString() + ">>>position")
                        val avatar = ImageUtils.ctrlImageSize(40, rider["avatar"].toString())
                        val username = rider["id"].toString()
                        if (position.size == 2) {
                            val markerOptions = MarkerOptions()
                            markerOptions.isFlat = true
                            markerOptions.position(LatLng(position[1].toDouble(), position[0].toDouble()))
                            // The info view is measured without limits and laid out at its
                            // measured size so it can later be drawn into a bitmap.
                            val view = layoutInflater.inflate(R.layout.view_radar_info2, null)
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                            val ivHead = view.findViewById<CircleImageView>(R.id.iv_head)
                            // The marker is built only when ImageUtils.load calls showEmpty on
                            // this callback, not in this loop.
                            ImageUtils.load(this@WaitPartnerActivity, avatar, ivHead, 40,
                                    RadarMarkerCallback(view, markerOptions, username))

                        }
                    }
                }
            }
        }

        // Holds one rider's view, options and id until the avatar load calls back. showEmpty draws
        // the view as the marker icon, parses the id as an int into period, adds the marker and
        // records it in markers.
        inner class RadarMarkerCallback(private val view: View, private val markerOptions: MarkerOptions
                                        , private val username: String) : AddressPickerListener {
            override fun showEmpty() {
                val bitmap = Common.getViewBitmap(view)
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                markerOptions.period(Integer.parseInt(username))
                val marker = mapView.map.addMarker(markerOptions)
                markers.add(marker)
            }
        }
    }

    /**
     * Sends what = 1 so the drawing runs in RadarHandler, then re-posts itself 3000 ms later. Only
     * removeCallbacks in onDestroy ends the cycle.
     */
    var radarRunnable: Runnable = object : Runnable {

        override fun run() {

            val msg = Message()
            msg.what = 1
            handler.sendMessage(msg)

            handler.postDelayed(this, 3000)

        }
    }
}
