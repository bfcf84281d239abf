/*
 * Lets the user file an emergency help request for one event type at a fixed spot. It reads the
 * type, coordinates and address from the launching intent's "map" extra, shows the type's title,
 * tips and image, and marks the spot on a map. Submitting builds a parameter map and passes it to
 * NavigationPresenter.createHelpRequest, while the ResultListener callbacks onMapResult and
 * onFailure end the request. The submitEnabled flag is shared between the click handler and those
 * callbacks, so only one request is pending at a time. Image URIs returned to onActivityResult are
 * collected in imageUris and sent with the request.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener
import unnamed.NavigationPresenter
import unnamed.ResultListener

class UpTrafficEditActivity : BaseActivity(), ResultListener {

    /**
     * Lazily casts the "map" extra. A missing extra makes the cast of null to a non-null type
     * throw on first access, which happens at the start of initViews.
     */
    val extraMap by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }
    val presenter by lazy { NavigationPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_traffic
    }

    var typeCode: Int = 0
    var typeKey: String = ""
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var address: String = ""
    var imageUris: MutableList<String> = mutableListOf()
    /**
     * The submit click clears this before calling the presenter. Only onMapResult for type 14 or
     * onFailure sets it back, so repeated taps while a request is pending do nothing.
     */
    var submitEnabled = true
    /**
     * Only type 14 is handled here: the loading view is hidden, WaitHelpActivity is opened with
     * the result map as its "map" extra, and this screen finishes. Any other type leaves
     * everything unchanged.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when (type) {
            14 -> {
                Toast.makeText(this@UpTrafficEditActivity, "紧急求救上报成功", Toast.LENGTH_SHORT).show()
                submitEnabled=true
                hideLoading2()
                startActivity<WaitHelpActivity>(
                    "map" to result
                )
                finish()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        typeKey = extraMap["type"].toString()
        latitude = extraMap["latitude"].toString().toDouble()
        longitude = extraMap["longitude"].toString().toDouble()
        address = extraMap["address"].toString()

        // The presenter's eventTypes table is checked first, and the "typamap" extra is used only
        // when typeKey is not in it. If neither matches, typeCode stays 0 and the header views
        // keep their current content.
        presenter.initEventTypes()
        if (presenter.eventTypes.containsKey(typeKey)) {
            val eventType= presenter.eventTypes.get(typeKey) as MutableMap<String, Any>
            findViewById<TextView>(R.id.tv_title).text = eventType["title"].toString()
            typeCode = eventType["type"].toString().toInt()
            if (eventType["tips"].toString().isEmpty()) {
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_tips).text = eventType["tips"].toString()
            }
            // In the presenter table "img" holds a resource id converted with toInt, whereas the
            // "typamap" branch loads an "icon" string through ImageUtils.
            findViewById<ImageView>(R.id.iv_img).setImageResource(eventType["img"].toString().toInt())
        }else if(extraMap.containsKey("typamap")){
            val eventType=extraMap["typamap"] as MutableMap<String, Any>
            findViewById<TextView>(R.id.tv_title).text = eventType["name"].toString()
            typeCode = eventType["type"].toString().toInt()
            if (eventType["desc"].toString().isEmpty()) {
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_tips).text = eventType["desc"].toString()
            }
            val img= eventType["icon"].toString()
            ImageUtils.load(this,img,findViewById<ImageView>(R.id.iv_img))
        }

        findViewById<ImageView>(R.id.iv_fanhui).setOnClickListener {
            finish()
        }

        // Changing the type reopens TrafficMapActivity with the current typeKey and closes this
        // screen instead of editing it in place.
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            startActivity<TrafficMapActivity>(
                "type" to typeKey
            )
            finish()
        }

        findViewById<TextView>(R.id.tv_help).setOnClickListener(object :
            DebouncedClickListener (){
            override fun onDebouncedClick(view: View) {
                hideKeyboard()
                // Both the location and phone checkboxes must be ticked before anything is sent.
                // If either is unticked, a toast is shown and the method returns without touching
                // submitEnabled.
                if (!findViewById<CheckBox>(R.id.ck_address).isChecked) {
                    Toast.makeText(this@UpTrafficEditActivity, "请选择显示我的位置", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!findViewById<CheckBox>(R.id.ck_phone).isChecked) {
                    Toast.makeText(this@UpTrafficEditActivity, "请选择显示我的电话，以便摩友联系您", Toast.LENGTH_SHORT).show()
                    return
                }
                if (submitEnabled) {
                    submitEnabled = false
                    showLoading("正在上传紧急求救，请稍后")

                    // For example, typeCode 3 at latitude 30.5 and longitude 114.3 gives type=3,
                    // lat=30.5, lng=114.3 and both display flags as 1. The map also carries the
                    // address, the trimmed description and the same imageUris list object.
                    val sendMap = mutableMapOf<String, Any>()
                    sendMap["type"] = typeCode
                    sendMap["lat"] = latitude
                    sendMap["lng"] = longitude
                    if (findViewById<CheckBox>(R.id.ck_address).isChecked) {
                        sendMap["is_display_location"] = 1
                    } else {
                        sendMap["is_display_location"] = 0
                    }
                    if (findViewById<CheckBox>(R.id.ck_phone).isChecked) {
                        sendMap["is_display_phone"] = 1
                    } else {
                        sendMap["is_display_phone"] = 0
                    }
                    sendMap["address"] = address
                    sendMap["description"] = findViewById<EditText>(R.id.et_desc).text.toString().trim()
                    sendMap["images"] = imageUris
                    presenter.createHelpRequest(prefs!!, sendMap)
                }
            }
        })

        // Only onCreate and onDestroy of the MapView are forwarded from this activity. The camera
        // is first centered on the reported point and then zoomed to level 15, and a marker using
        // the hdingw drawable is placed at that point.
        findViewById<MapView>(R.id.amap).onCreate(savedState)
        findViewById<MapView>(R.id.amap).map.uiSettings.isMyLocationButtonEnabled = false
        findViewById<MapView>(R.id.amap).map.isMyLocationEnabled = false
        findViewById<MapView>(R.id.amap).map.uiSettings.isZoomControlsEnabled = false
        findViewById<MapView>(R.id.amap).map.uiSettings.setLogoBottomMargin(-100)
        findViewById<MapView>(R.id.amap).map.mapType = 3
        findViewById<MapView>(R.id.amap).map.moveCamera(
            CameraUpdateFactory.changeLatLng(
                LatLng(
                    latitude,
                    longitude
                )
            )
        )
        findViewById<MapView>(R.id.amap).map.moveCamera(CameraUpdateFactory.zoomTo(15f))

        val markerOption = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hdingw))
            .position(LatLng(latitude, longitude))
        findViewById<MapView>(R.id.amap).map.addMarker(markerOption)

        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)

        // Pads the content above the soft keyboard when it is shown
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val navBarHeight = Common.getBottomStatusHeight(this@UpTrafficEditActivity);

                val screenHeight = decorView.context.resources.displayMetrics.heightPixels
                // The visible frame's bottom edge rises when the soft keyboard opens. For example,
                // a screen height of 2000 with r.bottom at 1200 gives 800, and the padding becomes
                // 800 plus the bottom bar height from navBarHeight.
                val keypadHeight = screenHeight - r.bottom

                // Padding changes only when it differs from the computed keypad height. It is
                // reset to zero once the visible frame reaches the screen bottom again.
                if (keypadHeight != 0) {
                    if (contentView.paddingBottom != keypadHeight) {
                        contentView.setPadding(0, 0, 0, keypadHeight + navBarHeight)
                    }
                } else if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }
        })

        findViewById<ImageView>(R.id.tv_carmare).setOnClickListener {
            selectPic("image")
        }
    }

    /**
     * Every failure type shows the message, hides the loading view and re-enables submission, so
     * the user can retry.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this@UpTrafficEditActivity, msg, Toast.LENGTH_SHORT).show()
        hideLoading2()
        submitEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for Common.RESULT_SELECT_IMAGE that carries data is accepted. Its
        // "map" extra's "uri" is appended, so picking the same image twice adds it twice, and
        // nothing is ever removed from the list here.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == Common.RESULT_SELECT_IMAGE &&
            data != null
        ) {
            val map = data.getSerializableExtra("map") as MutableMap<String, Any>
            imageUris.add(map["uri"].toString())
        }
    }

    override fun onDestroy() {
        // The map view is destroyed before the base class teardown runs.
        findViewById<MapView>(R.id.amap).onDestroy()
        super.onDestroy()
    }
}
