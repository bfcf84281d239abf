/*
 * Shows one reported road point on a map with its expiry text, like count and a paged comment
 * list, and lets the user like it, comment with text or a picked image, and share it. Its input is
 * the serializable "map" extra. initView draws the marker and starts the countdown, then asks
 * NavigationPresenter for the point's details. The presenter answers through ResultListener
 * callbacks keyed by integer types: 21 fills the like state and loads comments, 18 ends a comment
 * load, 19 follows a posted comment and 20 reloads the details. dataOffset is shared by refreshes,
 * post-comment reloads and the detail result.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.AvoiddiscussAdapter
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_avoid_discuss.*
import org.jetbrains.anko.startActivity
import unnamed.NavigationPresenter
import unnamed.ResultListener

class AvoidDiscussActivity : BaseActivity(), ResultListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_avoid_discuss
    }

    /**
     * These overrides only delegate to the inherited implementations and add no handling of their
     * own.
     */
    override fun onFailureWithCode(type: Int, msg: String, code: Int) {
        super.onFailureWithCode(type, msg, code)
    }

    override fun onMessage(msg: String) {
        super.onMessage(msg)
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        super.onListResult(type, result)
    }

    override fun onCancel() {
        super.onCancel()
    }

    /**
     * The intent must carry "map", and it is read lazily on first use; the keys used are latlng,
     * type, timestamp, desc and id. A missing extra fails the cast to the non-null map type.
     */
    private val mapParams: MutableMap<String, Any> by lazy {
        intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    /**
     * The activity is passed as both context and listener, so every presenter result comes back to
     * the callbacks in this class.
     */
    private val presenter by lazy { NavigationPresenter(this, this) }
    override fun initView() {
        // The MapView must receive onCreate before mapView.map is configured below.
        mapView.onCreate(savedState)
        mapView.map.uiSettings.isMyLocationButtonEnabled = false
        mapView.map.isMyLocationEnabled = false
        mapView.map.uiSettings.isZoomControlsEnabled = false
        mapView.map.uiSettings.setLogoBottomMargin(-100)
        mapView.map.mapType = 3
        // "latlng" holds longitude first, so "116.4,39.9" becomes LatLng(39.9, 116.4) after the
        // indices are swapped.
        val latLng = mapParams["latlng"].toString().split(",")
        mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latLng[1].toDouble(), latLng[0].toDouble())))
        // The zoom is applied after the camera is centred on the point.
        mapView.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        val markerOption = MarkerOptions()
        markerOption.position(NaviUtil.convertToLatLng(LatLonPoint(latLng[1].toDouble(), latLng[0].toDouble())))
        // The type string picks the marker icon, and any value outside "0" to "7" gets the
        // fallback icon.
        when (mapParams["type"].toString()) {
            "0" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tslkuang))
            }
            "1" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.kuwawa))
            }
            "2" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigu1))
            }
            "3" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.feipuzhuang1))
            }
            "4" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.yongdu1))
            }
            "5" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.duandao1))
            }
            "6" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigong1))
            }
            "7" -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shexiangt))
            }
            else -> {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ysredian))
            }
        }
        markerOption.draggable(true)
        mapView.map.addMarker(markerOption)
        // The timestamp must parse as a Long. A missing key becomes the text "null", and toLong
        // then throws.
        timestamp = mapParams["timestamp"].toString().toLong()
        when (mapParams["type"].toString()) {
            "0" -> {
                // For type 0 the description is the format pattern, so "%" is doubled to stay
                // literal. For example, "50% slower" becomes "50%% slower" and still prints "50%
                // slower". This title has no %s, so String.format ignores the time argument.
                var title = if (mapParams["desc"].toString().isNotEmpty()) {
                    mapParams["desc"].toString().replace("%", "%%")
                } else {
                    "此处为特殊路况"
                }
                showExpireCountdown(title, timestamp)
            }
            "1" -> {
                // When Timestamp.chackLongTime is true, fixed text replaces the countdown. Type 7
                // always uses that text, and unknown types leave tv_times unset.
                if (Timestamp.chackLongTime(timestamp)) {
                    tv_times.text = "此处一直会让你哭"
                } else {

                    showExpireCountdown("距离哭完预计还有%s", timestamp)
                }
            }
            "2" -> {
                showExpireCountdown("此处发生交通事故，预计%s后失效", timestamp)
            }
            "3" -> {
                showExpireCountdown("此处为非铺装道路，预计%s后失效", timestamp)
            }
            "4" -> {
                showExpireCountdown("此处道路拥堵，预计%s后失效", timestamp)
            }
            "5" -> {
                showExpireCountdown("此处断道，无法通行，预计%s后失效", timestamp)
            }
            "6" -> {
                showExpireCountdown("此处正在施工，预计%s后失效", timestamp)
            }
            "7" -> {
                tv_times.text = "此处一直会让你哭"
            }
            else -> {
            }
        }

        iv_back.setOnClickListener { finish() }
        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)
        // This listener runs on every layout pass. It compares the screen height with the bottom
        // of the visible frame, so screen 2000 and rect.bottom 1200 pad the content by 800 plus
        // the nav bar height. When the difference returns to 0, the padding is cleared only if it
        // is not already zero.
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val navBarHeight = Common.getBottomStatusHeight(this)
            val screenHeight = decorView.context.resources.displayMetrics.heightPixels
            val diff = screenHeight - rect.bottom
            if (diff != 0) {
                if (contentView.paddingBottom != diff) {
                    contentView.setPadding(0, 0, 0, diff + navBarHeight)
                }
            } else {
                if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter holds presenter.pagedList, which the presenter fills. The list shows new
        // rows only after notifyDataSetChanged on type 18.
        recyclerView.adapter = AvoiddiscussAdapter(recyclerView.context, presenter.pagedList)

        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner shows from the start until the first comment load ends with type 18 or a
        // failure.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            // A pull-to-refresh restarts paging at offset 0.
            dataOffset = 0
            presenter.loadAvoidComments(prefs!!, mapParams["id"].toString(), dataOffset)
        }

        iv_camare.setOnClickListener {
            selectPic("image", false)
        }
        // The detail result arrives in onMapResult type 21, which then starts the first comment
        // load.
        presenter.loadAvoid(prefs!!, mapParams["id"].toString())
        et_send.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard()
                sendComment()
            }
            // Returning false lets the editor's default action handling continue after the send.
            return@setOnEditorActionListener false
        }
        cl_like.setOnClickListener {
            presenter.likeAvoid(prefs!!, mapParams["id"].toString())
        }
    }

    /**
     * Every failure shows a toast. Type 18 also has to stop the spinner, or it would keep spinning
     * after a failed comment load.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        when (type) {
            18 -> {
                swipeRefreshLayout?.isRefreshing = false
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    //去评论接口
    private fun sendComment() {
        // The text is trimmed first, so input that is only whitespace is rejected as empty.
        val message = et_send.text.trim().toString()
        if (message.isNotEmpty()) {
            val bodymap = mutableMapOf<String, Any>()
            bodymap.put("body", message)
            // Each post carries a fresh comment_mark from Timestamp.showTransportUUID().
            bodymap.put("comment_mark", Timestamp.showTransportUUID())
            presenter.commentAvoid(prefs!!, mapParams["id"].toString(), bodymap)
        } else {
            Toast.makeText(this, "评论消息不能为空", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStatus(type: Int) {
        when (type) {
            18 -> {
                swipeRefreshLayout?.isRefreshing = false
                recyclerView?.adapter?.notifyDataSetChanged()
            }
            // After a successful post the input is cleared and comments reload from offset 0.
            19 -> {
                hideKeyboard()
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show()
                et_send.setText("")
                et_send.hasFocus()
                dataOffset = 0
                presenter.loadAvoidComments(prefs!!, mapParams["id"].toString(), dataOffset)
            }
            20 -> {
                // The details are requested again, so the like state is redrawn through
                // onMapResult type 21.
                presenter.loadAvoid(prefs!!, mapParams["id"].toString())
            }
        }
    }

    private val dataList = mutableListOf<Map<String, Any?>>()
    /**
     * 分页加载的偏移量
     */
    private var dataOffset = 0


    /**
     * 过期倒计时
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * 根据接口返回的时间戳生成一个倒计时text
     * @param title 标题
     * @param time 时间戳
     */
    private fun showExpireCountdown(title: String, time: Long) {
        // The text is set at once, so it appears before the first tick.
        tv_times.text = String.format(title, Timestamp.transToExpireTime(time))
        // The timestamp is the timer's length in milliseconds, with a tick every 1000 ms. Each
        // tick re-formats the text from the same stored value via Timestamp.transToExpireTime. The
        // timer is kept in the field so onDestroy can cancel it.
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_times.text = String.format(title, Timestamp.transToExpireTime(time))
            }

            // Nothing happens on finish, so the last formatted text stays on screen.
            override fun onFinish() {

            }
        }
        (countDownTimer as CountDownTimer).start()
    }

    private var timestamp: Long = 0
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when (type) {
            21 -> {
                // The count is appended as-is, so a missing key shows "有用null".
                tv_youy.text = "有用" + result["likes_count"]
                // Only the text "true" (case-insensitive) counts as liked, and a missing key reads
                // as false.
                if (result["has_liked"].toString().toBoolean()) {
                    cl_like.background = getDrawable(R.drawable.background_avoid_dzwx)
                    tv_youy.setTextColor(Color.parseColor("#F21818"))
                    iv_zan.setImageDrawable(getDrawable(R.drawable.youyhs))
                    // In the liked state the button stops taking clicks.
                    cl_like.isClickable = false
                } else {
                    cl_like.background = getDrawable(R.drawable.background_avoid_dzxx)
                    tv_youy.setTextColor(Color.parseColor("#FFFFFF"))
                    iv_zan.setImageDrawable(getDrawable(R.drawable.youy))
                    cl_like.setOnClickListener {
                        presenter.likeAvoid(prefs!!, mapParams["id"].toString())
                    }
                }
                // Comments load after every detail result, so a type 20 reload also refreshes the
                // comment list.
                presenter.loadAvoidComments(prefs!!, mapParams["id"].toString(), dataOffset)
                tv_fx.setOnClickListener {
                    // The share dialog gets the image URL from this detail result. The listener is
                    // replaced each time new details arrive.
                    startActivity<ShareDialogActivity>("sharemap" to mutableMapOf<String, Any>(
                            "share_id" to "",
                            "share_type" to "shareImage",
                            "share_type_ex" to "shareImage",
                            "share_title" to "行途--共享导航，自由骑士",
                            "share_desc" to getString(R.string.app_desc),
                            "share_uri" to "",
                            "share_image" to result["share_img"].toString(),
                            "is_hidden_sx" to true
                    ))
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful image pick is handled. The picked map's "node" is posted as an
        // "#image:" comment through the same commentAvoid path as text, so success also ends in
        // type 19.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Common.RESULT_SELECT_IMAGE -> {
                    if (data != null) {
                        val result = data.getSerializableExtra("map") as MutableMap<String, Any>
                        val bodymap = mutableMapOf<String, Any>()
                        bodymap.put("body", "#image:" + result["node"])
                        bodymap.put("comment_mark", Timestamp.showTransportUUID())
                        presenter.commentAvoid(prefs!!, mapParams["id"].toString(), bodymap)
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops ticks from writing to tv_times after destroy, and the MapView
        // must get its own onDestroy as well.
        countDownTimer?.cancel()
        mapView.onDestroy()
    }
}
