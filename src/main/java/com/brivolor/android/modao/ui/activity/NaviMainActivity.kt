/*
 * Runs the main map screen. It sets up the map, locates the user once on demand, lists and scrolls
 * reports, draws avoid markers with tappable info windows, and shows an event button with a
 * countdown. initViews wires the listeners and starts the first loads. Results from the two
 * presenters come back through the FriendView and ResultListener callbacks (onMapResult, onStatus,
 * onListResult, onFailure), and dialog answers return through onActivityResult. A one-minute
 * refresh loop on the main handler is started and stopped by the lifecycle methods, and the push
 * receiver lives from initViews to onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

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
import com.amap.api.services.core.LatLonPoint
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.receiver.PushReceiver
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.DuoDuoActDialogActivity
import com.brivolor.android.modao.ui.dialog.DuoDuoTipsDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.widget.AvoidMarkerView
import com.brivolor.android.modao.widget.FingerViewGroup
import com.brivolor.android.modao.widget.ReportItemView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_navi_main.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ItemClickListener
import unnamed.NavigationPresenter
import unnamed.ResultListener

class NaviMainActivity : BaseActivity(), FriendView, ResultListener {

  val naviPresenter by lazy { FeedPresenter2(this) }
  /**
   * Receives this activity twice, as view and as result listener; onStatus reads its eventList to
   * draw markers.
   */
  val teamPresenter by lazy { NavigationPresenter(this, this) }
  /**
   * Bound to the main looper, so refreshRunnable and its loads start on the UI thread.
   */
  val mainHandler by lazy { Handler(Looper.getMainLooper()) }
  /**
   * Lazy, so registerReceiver in initViews and unregisterReceiver in onDestroy get the same
   * instance.
   */
  val pushReceiver by lazy { PushReceiver() }
  /**
   * Avoid markers added in onStatus type 17, kept so the next redraw can remove them before adding
   * new ones.
   */
  var markers: MutableList<Marker> = mutableListOf()
  /**
   * Holds at most one countdown; it is replaced on each event answer, cleared in onFinish and
   * cancelled in finish.
   */
  var countDownTimer: CountDownTimer? = null
  /**
   * Recreated on each press of the locate button; the previous client is destroyed first.
   */
  var mlocationClient: AMapLocationClient? = null
  /**
   * Only handles the confirm dialog request code; a null data intent does nothing.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      Common.RESULT_COMFIRM_DIALOG -> {
        data?.let {
          // Unchecked cast: a "map" extra of another type throws ClassCastException.
          val rspmap = it.getSerializableExtra("map") as MutableMap<String, Any>
          when (rspmap["status_type"].toString()) {
            "comfirm_navi" -> {
              // muster is "lng,lat", so "116.4,39.9" gives latitude 39.9 and longitude 116.4; a
              // value without a comma throws IndexOutOfBoundsException.
              val muster = rspmap["muster"].toString()
              val lnt = muster.split(",")
              rspmap.put("latitude", lnt[1].toDouble())
              rspmap.put("longitude", lnt[0].toDouble())
              rspmap.put("user_id", rspmap["id"].toString())

              // The overridden finish also cancels any running countdown.
              startActivity<NaviTeamActivity>("map" to rspmap, "status" to 0)
              finish()
            }

            "wait_friend" -> {
              startActivity<WaitPartnerActivity>("status" to 1, "map" to rspmap)
              finish()
            }

            else -> {}
          }

        }
      }

    }
  }

  /**
   * Type 22 carries the current event state and type 24 the event fence; the two when blocks are
   * independent and each handles one type.
   */
  override fun onMapResult(type: Int, result: Map<String, Any>) {
    when (type) {
      22 -> {
        if (result.containsKey("current") && result["current"].toString().length > 0) {
          val current = result["current"] as MutableMap<String, Any>
          // toBoolean is true only for "true" in any letter case; any other text counts as not
          // joined.
          if (current["joined"].toString().toBoolean()) {
            //有权限参加  已经参加
            if (Timestamp.isstartAct(current["preparation"].toString())) {
              findViewById<TextView>(R.id.tv_hdtime).visibility = View.VISIBLE

              // A later answer (each resume asks again) replaces the running countdown.
              countDownTimer?.cancel()
              //判断是否已经开始，并计算开始时间和结束时间
              if (Timestamp.getActEndTime(current["start"].toString()) > 0) {
                countDownTimer =
                    object : CountDownTimer(
                        Timestamp.getActEndTime(current["start"].toString()),
                        1000
                    ) {
                      override fun onTick(millisUntilFinished: Long) {
                        var mes = millisUntilFinished
                        findViewById<TextView>(R.id.tv_hdtime).text =
                            "活动开始:" + Timestamp.formatTime((mes / 1000).toInt())


                      }

                      // Hides the label and asks for the event theme again, so a new answer can
                      // set up the next phase.
                      override fun onFinish() {
                        findViewById<TextView>(R.id.tv_hdtime).visibility = View.GONE
                        teamPresenter.loadEventTheme(prefs!!)
                        // Clearing the field keeps finish from cancelling a timer that has already
                        // ended.
                        countDownTimer = null

                      }
                    }
              } else {
                countDownTimer =
                    object : CountDownTimer(
                        Timestamp.getActEndTime(current["end"].toString()),
                        1000
                    ) {
                      override fun onTick(millisUntilFinished: Long) {
                        var mes = millisUntilFinished
                        findViewById<TextView>(R.id.tv_hdtime).text =
                            "活动结束:" + Timestamp.formatTime((mes / 1000).toInt())

                      }

                      override fun onFinish() {
                        findViewById<TextView>(R.id.tv_hdtime).visibility = View.GONE
                        teamPresenter.loadEventTheme(prefs!!)
                        countDownTimer = null
                      }
                    }
              }

              countDownTimer?.start()
              // While the event is in its prepared window, the button asks the presenter for this
              // event's data by id.
              findViewById<ImageView>(R.id.iv_zj).setOnClickListener(object :
                  DebouncedClickListener() {
                override fun onDebouncedClick(p0: View) {
                  teamPresenter.loadEventData(
                      prefs!!,
                      current["id"].toString()
                  )
                }
              })
            } else {
              // Outside that window, the button opens the tips dialog with the raw event map and
              // no countdown.
              findViewById<ImageView>(R.id.iv_zj).setOnClickListener(object :
                  DebouncedClickListener() {
                override fun onDebouncedClick(p0: View) {
                  startActivity<DuoDuoTipsDialogActivity>("current" to current)
                }
              })
              findViewById<TextView>(R.id.tv_hdtime).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_zj).visibility = View.VISIBLE
          } else {
            // Users who have not joined see the button only if is_allow_join is true, and it opens
            // the join dialog.
            if (current["is_allow_join"].toString().toBoolean()) {
              //提示我要参加
              findViewById<ImageView>(R.id.iv_zj).setOnClickListener(object :
                  DebouncedClickListener() {
                override fun onDebouncedClick(p0: View) {
                  startActivity<DuoDuoActDialogActivity>("current" to current)
                }
              })

              findViewById<ImageView>(R.id.iv_zj).visibility = View.VISIBLE
            } else {
              findViewById<ImageView>(R.id.iv_zj).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_hdtime).visibility = View.GONE
          }

          // Runs once per saved "navi" flag: performClick fires the listener set above, opening
          // that dialog automatically, and the flag is then saved so it does not repeat.
          if (Common.checkIShowDuoDuo(this@NaviMainActivity, "navi")) {
            findViewById<ImageView>(R.id.iv_zj).performClick()
            Common.saveIShowDuoDuo(this@NaviMainActivity, "navi")
          }
        } else {
          // No "current" entry, or an empty one, hides the event button.
          findViewById<ImageView>(R.id.iv_zj).visibility = View.GONE
        }
      }
    }

    when (type) {
      24 -> {
        //跳转活动界面
        if (result.containsKey("fence") && result["fence"].toString().length > 0) {
          // Unchecked casts: a fence or center that is not a map throws ClassCastException.
          val fence = result["fence"] as MutableMap<String, Any>
          if (fence.containsKey("center") && fence["center"].toString().length > 0) {
            val center = fence["center"] as MutableMap<String, Any>
            // Builds the place map for NaviSearchActivity with latitude and longitude kept as
            // strings and city and province blank; "act" carries the whole fence answer along.
            val amap = mutableMapOf<String, Any>()
            amap.put("address", center["name"].toString())
            amap.put("latitude", center["lat"].toString())
            amap.put("longitude", center["lng"].toString())
            amap.put("city", "")
            amap.put("ishidden", "0")
            amap.put("province", "")
            amap.put("status", "0")
            // The starting point is the location stored by Common, not the latest fix from this
            // screen.
            amap.put("origin", Common.getLocation(this@NaviMainActivity))
            amap.put("act", result)
            startActivity<NaviSearchActivity>("map" to amap)
          } else {
            Toast.makeText(this@NaviMainActivity, "数据异常，无法参与活动", Toast.LENGTH_SHORT).show()
          }
        } else {
          Toast.makeText(this@NaviMainActivity, "数据异常，无法参与活动", Toast.LENGTH_SHORT).show()
        }

      }

    }

  }

  override fun getLayoutId(): Int {
    return R.layout.activity_navi_main
  }


  /**
   * checkLocationEnabled runs first, and navi_view.onCreate must run before anything touches
   * navi_view.map.
   */
  override fun initViews() {
    checkLocationEnabled()
    navi_view.onCreate(savedState)
    navi_view.map.uiSettings.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
    navi_view.map.isMyLocationEnabled = false
    navi_view.map.uiSettings.isZoomControlsEnabled = false

    // A negative bottom margin pushes the map logo down past the edge.
    navi_view.map.uiSettings.setLogoBottomMargin(-100)

    //地图的样式

    navi_view.map.setMapType(3)

    // Returning null from getInfoWindow lets the map use its default frame around getInfoContents,
    // which returns the AvoidMarkerView attached in onStatus, or null for markers without one.
    navi_view.map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
      override fun getInfoWindow(marker: Marker): View? {
        return null
      }

      override fun getInfoContents(marker: Marker?): View? {
        if (marker != null) {
          var any = marker.`object`
          if (any != null && any is AvoidMarkerView) {
            return any
          } else {
            return null
          }
        } else {
          return null
        }
      }
    })

    lin_search.setOnClickListener {
      startActivity<AmapSearchActivity>()
    }

    // Only the close gesture matters: it finishes the activity, and alpha and translation changes
    // are ignored.
    lin_bottom.setOnAlphaChangeListener(object : FingerViewGroup.OnAlphaChangeListener {
      override fun onAlphaChanged(alpha: Float) {
      }

      override fun onTranslationChanged(translationY: Float) {
      }

      override fun onClose() {
        finish()
      }

    })
    lin_carhaile.setOnClickListener {
      startActivity<CarHaileActivity>()
    }
    lin_traficeupload.setOnClickListener {
      startActivity<TrafficUploadActivity>()
    }
    lin_help.setOnClickListener {
      startActivity<UrgentHelpUrlActivity>()
    }
    lin_myld.setOnClickListener {
      startActivity<RadarActivity>()
    }
    // Shared by the click lambda and recreated on every press, together with the client.
    var mLocationOption: AMapLocationClientOption? = null
    iv_dingwei.setOnClickListener {

      // Destroying the old client first means only one location listener is active at a time.
      mlocationClient?.onDestroy()
      mlocationClient = AMapLocationClient(this)
      mLocationOption = AMapLocationClientOption()
      // 设置定位监听
      mlocationClient!!.setLocationListener(object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation) {
          // A failed fix is ignored, so the map and its markers stay as they were.
          if (location.errorCode != 0) return

          // clear removes every overlay, avoid markers included; the map is then centred at zoom
          // 12 with an own-position marker, and route ways are requested again.
          navi_view.map.clear()
          navi_view.map.moveCamera(
              CameraUpdateFactory.changeLatLng(
                  LatLng(
                      location.latitude,
                      location.longitude
                  )
              )
          )
          navi_view.map.moveCamera(CameraUpdateFactory.zoomTo(12.0f))
          val markerOption = MarkerOptions()
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi))
              .position(LatLng(location.latitude, location.longitude))
              .draggable(false)

          navi_view.map.addMarker(markerOption)

          teamPresenter.loadRouteWays(prefs!!)
        }
      })

      mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
      // One fix per press, so the listener does its work once for each click.
      mLocationOption!!.setOnceLocation(true)
      mlocationClient!!.setLocationOption(mLocationOption)

      mlocationClient!!.startLocation()

    }

    // Triggers the first location fix as soon as the screen opens.
    iv_dingwei.performClick()

    naviPresenter.loadTopAvoids(prefs!!)
    teamPresenter.loadProcessingTasks(prefs!!)

    // Starts the refresh loop at once; the runnable then posts itself again every 60000 ms.
    mainHandler.post(refreshRunnable)

    val intentFilter = IntentFilter()
    // The receiver only gets broadcasts sent with exactly this action string.
    intentFilter.addAction("com.brivolor.android.modao.receiver.PushReceiver")

    registerReceiver(pushReceiver, intentFilter)

    pushReceiver.setListener(object : ContentView2 {
      override fun hideKeyboard() {
      }

    })

    // When checkNaviXcxx returns false, the stored map is opened in NaviSuccessActivity on top of
    // this screen.
    if (!Common.checkNaviXcxx(activityContext!!)) {
      var cmdmap = Common.getNaviXcxx(activityContext!!)
      val intentnavi = Intent(this, NaviSuccessActivity::class.java)
      intentnavi.putExtra("map", cmdmap as Serializable)
      startActivity(intentnavi)
    }
  }

  /**
   * Shows the message for every failure type alike.
   */
  override fun onFailure(type: Int, msg: String) {
    Toast.makeText(this@NaviMainActivity, msg, Toast.LENGTH_SHORT).show()
  }

  /**
   * Reuses the locate button's click handler so a fresh one-shot fix is taken.
   */
  override fun onLocationReady() {
    iv_dingwei.performClick()
  }

  override
  fun onResume() {
    super.onResume()
    navi_view.onResume()
    // Route ways and the event theme are reloaded on every resume, so returning from a dialog
    // refreshes the event button and countdown.
    teamPresenter.loadRouteWays(prefs!!)
    teamPresenter.loadEventTheme(prefs!!)
    Common.changeLocationStatus(this@NaviMainActivity, -1, "", "")
  }

  override
  /**
   * Undoes what initViews set up: the map view, the location client, the refresh loop and the
   * receiver registration.
   */
  fun onDestroy() {
    super.onDestroy()
    navi_view.onDestroy()
    mlocationClient?.onDestroy()
    mlocationClient = null
    mainHandler.removeCallbacks(refreshRunnable)
    unregisterReceiver(pushReceiver)
  }

  override
  fun onRestart() {
    super.onRestart()
    // Pairs with the removeCallbacks in onStop, so polling runs only while the screen is started
    // again and is not posted twice.
    mainHandler.post(refreshRunnable)
  }

  override
  fun onStop() {
    super.onStop()
    mainHandler.removeCallbacks(refreshRunnable)
  }

  override
  /**
   * Type 17 redraws the avoid markers from teamPresenter.eventList; other types are ignored.
   */
  fun onStatus(type: Int) {
    when (type) {
      17 -> {
        // Old markers are removed first so repeated updates do not stack duplicates on the map.
        if (markers.size > 0) {
          for (item in markers) {
            item.remove()
          }

          markers.clear()
        }
        for (item in teamPresenter.eventList) {
          val way = item
          // latlng is "lng,lat", so w[1] is the latitude and w[0] the longitude passed into
          // LatLonPoint before NaviUtil converts it.
          val w = way["latlng"].toString().split(",")
          val markerOptions =
              MarkerOptions().position(
                  NaviUtil.convertToLatLng(
                      LatLonPoint(
                          w[1].toDouble(), w[0].toDouble()
                      )
                  )
              )
          // Types "0" through "7" each get their own icon, and any other value, "null" included,
          // gets the default one.
          if (way["type"].toString().equals("0")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.tslkuang))
          } else if (way["type"].toString().equals("1")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.kuwawa))
          } else if (way["type"].toString().equals("2")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigu1))
          } else if (way["type"].toString().equals("3")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.feipuzhuang1))
          } else if (way["type"].toString().equals("4")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yongdu1))
          } else if (way["type"].toString().equals("5")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.duandao1))
          } else if (way["type"].toString().equals("6")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigong1))
          } else if (way["type"].toString().equals("7")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.shexiangt))
          } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ysredian))
          }

          var maker = navi_view.map.addMarker(markerOptions)

          markers.add(maker)

          // A new view is built for each marker and stored as its object, so the info window
          // adapter can return it; tapping it opens the discussion screen for that way.
          var view = AvoidMarkerView(this)
          view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
              startActivity<AvoidDiscussActivity>("map" to way)
            }

          })
          view.setBackground(getDrawable(R.color.transparent))
          view.showWay(way, null)

          maker.`object` = view

          // Opens the info window right away, so the AvoidMarkerView is shown without a tap.
          maker.showInfoWindow()
        }
      }
      else -> {

      }
    }

  }

  /**
   * Type 9 fills the scrolling report list, and type 8 turns a push message into a confirm dialog.
   */
  override fun onListResult(type: Int, result: List<Map<String, Any>>) {
    when (type) {
      9 -> {
        val views = mutableListOf<View>()
        for (it in result) {
          var m = ReportItemView(this@NaviMainActivity, null)
          m.bindReport(it)
          m.setGravity(Gravity.RIGHT)
          views.add(
              m
          )
        }
        // The click position indexes result, so the views must stay in the same order as the list.
        easylayoutscroll.setEasyViews(views)
        easylayoutscroll.startScroll()
        easylayoutscroll.setOnItemClickListener(object : ItemClickListener {
          override fun onItemClick(pos: Int, view: View) {
            // A non-numeric id throws NumberFormatException.
            startActivity<PersonalInfoActivity>("id" to result[pos]["id"].toString().toInt())
          }

        })
      }
    }
    when (type) {
      8 -> {
        if (result.isNotEmpty()) {
          if (result.size > 0) {
            //跳转弹窗
            var firstmap = result[0]
            if (firstmap["type"].toString().equals("accompany")) {
              var intent = Intent(this, CDialogActivity::class.java)
              // Unchecked cast: the "data" entry must be a map.
              var diagmap = firstmap["data"] as MutableMap<String, Any>
              // is_master true sets status_type "comfirm_navi" and copies position into muster;
              // false sets "wait_friend"; a missing key shows no dialog. onActivityResult branches
              // on this status_type when the map comes back.
              if (diagmap.containsKey("is_master") && diagmap["is_master"].toString().toBoolean()) {
                diagmap.put("message_title", "摩友已在集结地等待，请尽快赶往集结地")
                diagmap.put("comfirm_title", "确定")
                diagmap.put("status_type", "comfirm_navi")
                diagmap.put("muster", diagmap["position"].toString())

                intent.putExtra("map", diagmap as Serializable)
                startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
              } else if (diagmap.containsKey("is_master") && !diagmap["is_master"].toString()
                      .toBoolean()) {
                diagmap.put("message_title", "摩友正在赶来，请前往等待界面等待摩友")
                diagmap.put("comfirm_title", "确定")
                diagmap.put("status_type", "wait_friend")

                intent.putExtra("map", diagmap as Serializable)
                startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
              }

            }
          }
        }
      }
    }
  }

  override
  /**
   * Cancels the countdown so its onFinish cannot reload the theme after leaving, then plays the
   * slide-out animation.
   */
  fun finish() {
    super.finish()

    if (countDownTimer != null) {
      countDownTimer!!.cancel()
      countDownTimer = null
    }
    overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out)
  }

  /**
   * Reloads the top avoids and posts itself again 60000 ms later (1 * 60 * 1000) until onStop or
   * onDestroy removes it.
   */
  val refreshRunnable: Runnable = object : Runnable {
    override
    fun run() {
      naviPresenter.loadTopAvoids(prefs!!)
      mainHandler.postDelayed(this, (1 * 60 * 1000).toLong())
    }
  }

  override
  fun onPause() {
    super.onPause()
    // Stops the scroll animation while the screen is in the background.
    easylayoutscroll?.stopScroll()
  }
}
