/*
 * Shows one help request on a map, lets the viewer accept it, and reacts to cancel or complete
 * commands sent through the Hyphenate chat SDK. initViews sets up the map, asks the presenter to
 * load the request named by the intent's "id", and registers the message listener that onDestroy
 * removes. The presenter answers through onMapResult or onFailure with an action code. The action
 * 15 branch fills the marker, contact buttons, author details and banner, and caches the
 * coordinates and address. Tapping help calls applyHelp, and the action 11 branch uses those
 * cached values to open navigation.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.widget.Banner
import com.brivolor.android.modao.widget.PrettyImageView

import java.io.Serializable

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.BannerListener
import unnamed.EmptyMessageListener
import unnamed.FriendListPresenter
import unnamed.FriendListView
import unnamed.ViewIds as IDs
import unnamed.NavigationPresenter
import unnamed.ResultListener

class UpTrafficInfoActivity : BaseActivity(), ResultListener, FriendListView {
    /**
     * Read lazily from the launching intent and may be null if the extra is absent. Every
     * presenter call and the navigation map use it.
     */
    val id by lazy { intent.getStringExtra("id") }
    val presenter by lazy {  NavigationPresenter(this, this) }
    val chatHelper by lazy { FriendListPresenter(this) }
    /**
     * latitude, longitude and address are filled only by the action 15 branch and read by the
     * action 11 branch. If 11 arrives first they are still 0.0 and "", so the address falls back
     * to the default label.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var address = ""
    /**
     * Blocks repeated taps on tv_help so only one applyHelp is in flight. The action 11 branch and
     * every onFailure call set it back to true.
     */
    var helpEnabled = true

    /**
     * Matches each command body against exact string literals, so any other formatting of the same
     * command is ignored.
     */
    private val messageListener = object : EmptyMessageListener() {
        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            messages?.forEach() {
                var message = it.getBody().toString()
                if (message == "cmd:\"ask:cancel\"")  {
                    // The extension map is only logged, and nothing from it drives the dialog.
                    var cmdmap = it.ext() as MutableMap<String, Any>
                    Common.LogMap(cmdmap)
                    var intent = Intent(MApplication.context, CDialogActivity::class.java)
                    var diagmap = mapOf(
                            "message_title" to "摩友已选择其他求救方式，已取消本次求救",
                            "comfirm_title" to "确定退出",
                            "status_type" to "comfirm_repent"
                    )

                    // The dialog's result comes back under RESULT_COMFIRM_DIALOG, and
                    // onActivityResult then closes this screen.
                    intent.putExtra("map", diagmap as Serializable)
                    startActivityForResult(intent, Common.RESULT_COMFIRM_DIALOG)
                } else if (message == "cmd:\"ask:complete\"") {
                    // A completion command closes the screen directly, with no dialog.
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_traffic_info

    override fun initViews() {
        (findViewById(IDs.iv_fanhui) as ImageView).setOnClickListener() {
            finish()
        }

        (findViewById(IDs.amap) as MapView).onCreate(savedState)
        (findViewById(IDs.amap) as MapView).map.uiSettings.setMyLocationButtonEnabled(false);
        (findViewById(IDs.amap) as MapView).map.isMyLocationEnabled = false
        (findViewById(IDs.amap) as MapView).map.uiSettings.isZoomControlsEnabled = false
        (findViewById(IDs.amap) as MapView).map.uiSettings.setLogoBottomMargin(-100);
        (findViewById(IDs.amap) as MapView).map.mapType = 3

        //通过ID获取后台信息
        presenter.loadHelpRequest(prefs!!, id)
        (findViewById(IDs.tv_help) as TextView).setOnClickListener {
            // The flag is cleared before the request is sent, so a second tap while loading does
            // nothing.
            if (helpEnabled) {
                helpEnabled = false
                showLoading("正在确认救援，请稍候")
                presenter.applyHelp(prefs!!, id)
            }

        }

        //环信消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onMapResult(action: Int, data: Map<String, Any>) {
        // Only this branch stores latitude, longitude and address and wires the contact buttons,
        // so the other branches depend on it having run.
        if (action == 15) {
            latitude = data.get("lat").toString().toDouble()
            longitude = data.get("lng").toString().toDouble()
            address = data.get("address").toString()
            (findViewById(IDs.amap) as MapView).map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
            (findViewById(IDs.amap) as MapView).map.moveCamera(CameraUpdateFactory.zoomTo(15f))

            //创建图标
            val otption = MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi))
                    .position(LatLng(latitude, longitude))
                    .draggable(true)
            (findViewById(IDs.amap) as MapView).map.addMarker(otption)

            (findViewById(IDs.tv_desc) as TextView).text = data.get("description").toString()
            //根据is_display_phone确定是否显示电话
            if (data.containsKey("is_display_phone")) {
                // Compares string forms, so both the number 1 and the string "1" show the phone
                // icon. Any other value hides it, and a missing key shows it.
                if (data["is_display_phone"].toString() == "1") {
                    (findViewById(IDs.iv_phone) as ImageView).visibility = View.VISIBLE
                } else {
                    (findViewById(IDs.iv_phone) as ImageView).visibility = View.INVISIBLE
                }
            } else
                (findViewById(IDs.iv_phone) as ImageView).visibility = View.VISIBLE

            (findViewById(IDs.iv_phone) as ImageView).setOnClickListener() {
                val intent = Intent(Intent.ACTION_DIAL)
                // This local shadows the outer data map. The phone number is read from the
                // captured result when the icon is tapped.
                val data = Uri.parse("tel:" + data.get("phone").toString())
                intent.data = data
                startActivity(intent)
            }
            (findViewById(IDs.iv_message) as ImageView).setOnClickListener() {
                // A known conversation opens the chat at once. Otherwise addFriend is called, and
                // an action 4 result later opens the chat using the id it returns.
                if (MApplication.conversationInfos.containsKey(data.get("user_id").toString())) {
                    startActivity<ChatActivity>("username" to data.get("user_id").toString(), "isGroup" to false)
                } else
                    chatHelper.addFriend(prefs!!, data.get("user_id").toString())
            }
            // When the request belongs to the current user, both contact icons and the help button
            // are hidden, overriding the phone visibility set above.
            if (data.get("user_id").toString() == MApplication.userInfo.get("id").toString()) {
                (findViewById(IDs.iv_message) as ImageView).visibility = View.INVISIBLE
                (findViewById(IDs.iv_phone) as ImageView).visibility = View.INVISIBLE
                (findViewById(IDs.tv_help) as TextView).visibility = View.GONE
            }

            //填入请求者的信息
            (findViewById(IDs.author_name) as TextView).text = data.get("username").toString()

            var url = data.get("avatar").toString()
            ImageUtils.load(this, url, (findViewById(IDs.authour_head) as PrettyImageView))

            (findViewById(IDs.author_car) as TextView).text = Common.getShowCar(data.get("show_car").toString())
            // Without an "images" key the banner keeps its layout visibility. An empty list hides
            // it.
            if (data.containsKey("images")) {
                var images = (data["images"] as MutableList<String>)
                if (images.size > 0) {
                    (findViewById(IDs.banner) as Banner).setImageLoader(BannerListener())
                    (findViewById(IDs.banner) as Banner).setViewUrls(images)
                    (findViewById(IDs.banner) as Banner).visibility = View.VISIBLE
                    (findViewById(IDs.banner) as Banner).setOnBannerItemClickListener { position -> startActivity<ShowPhotoActivity>("urls" to images, "position" to position) }
                } else {
                    (findViewById(IDs.banner) as Banner).visibility = View.GONE
                }
            }
        } else if (action == 11) {
            // Clears the loading shown when help was tapped and allows another tap.
            hideLoading2()
            helpEnabled = true
            toast("已确认救援，请尽快前往救援地救援")
            var map = mutableMapOf<String, Any>()

            // An empty cached address, for example when the action 15 branch never ran, becomes
            // the fixed label.
            if (address != "") {
                map["address"] = address
            } else
                map["address"] = "求救点"

            map["id"] = id
            map["city"] = ""
            map["province"] = ""
            map["status"] = "0"

            // The same cached coordinates are stored under both key pairs, latitude/longitude and
            // lat/lng.
            map["latitude"] = latitude
            map["longitude"] = longitude
            map["lat"] = latitude
            map["lng"] = longitude
            // Avatar and user_id come from this action 11 result, not from the earlier load.
            map["avatar"] = data.get("avatar").toString()
            map["origin"] = Common.getLocation(this)
            map["user_id"] = data.get("user_id").toString()

            startActivity<NaviTeamActivity>("map" to map, "status" to 1)
            // Closing here means the back button from navigation does not return to this request.
            finish()
        } else if (action == 4) {
            // Opens a chat with the id from the result data.
            startActivity<ChatActivity>("username" to data.get("id").toString(), "isGroup" to false)
        } else if (action == 12) {
            toast("取消救援成功")

            finish()
        }
    }

    override fun onFailure(action: Int, data: String) {
        toast(data)

        // A failure of any action except 4 closes the screen, including a failed initial load. An
        // action 4 failure leaves the screen open.
        if (action != 4)
            finish()
        // The flag is reset even when the screen is closing, which only matters in the action 4
        // case where it stays open.
        helpEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The status defaults to 1, so only an explicit 0 triggers unapplyHelp. Its success
        // returns as action 12, which closes the screen.
        if (requestCode == Common.RESULT_CANCEL_HELP) {
            if (data != null) {
                var status = data.getIntExtra("status", 1)
                if (status == 0) {
                    showLoading("正在处理，请稍候")
                    presenter.unapplyHelp(prefs!!, id)
                }
            }
        }

        // Any result from the confirmation dialog closes the screen, whatever the resultCode.
        if (requestCode == Common.RESULT_COMFIRM_DIALOG) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in initViews so the chat SDK stops delivering commands to
        // this destroyed activity. The MapView is then destroyed as well.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        (findViewById(IDs.amap) as MapView).onDestroy()
    }
}
