/*
 * Shows a ride-invitation dialog pinned to the top of the screen, filled from a serializable map
 * passed in under "map" that holds the inviter's name, avatar, vehicle, sex, position and a
 * countdown in seconds. Agreeing, ignoring and letting the countdown run out all end in
 * submitAgree, which writes the choice into that same map and returns it to the caller as
 * RESULT_OK.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.widget.PrettyImageView

import java.io.Serializable

import unnamed.ViewIds

/**
 * 摩友约骑邀请弹窗
 */
class PartnerDialogActivity : BaseActivity() {

    /**
     * Created in initViews and cancelled in onStop only once the activity is finishing, so it
     * keeps counting while the dialog is merely in the background.
     */
    private var timer: CountDownTimer? = null

    /**
     * Whole seconds left, as last shown on the ignore button; set to 0 when the timer runs out.
     */
    var countdown: Int = 0
    /**
     * Read lazily from the launching intent; submitAgree mutates this same map and sends it back.
     */
    val params: MutableMap<String, Any> by lazy {
        intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    override fun getLayoutId(): Int = R.layout.activity_partner_dialog

    override fun initViews() {

        setupDialogWindow(Gravity.TOP)
        setFinishOnTouchOutside(false)

        findViewById<TextView>(ViewIds.tv_agree).setOnClickListener {
            submitAgree(1)
        }

        findViewById<TextView>(ViewIds.tv_hulue).setOnClickListener {
            submitAgree(0)
        }

        val word = SpannableString("摩友邀您约骑，请在3分钟内找到停车地点作为集结地")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
        val underlineSpan = UnderlineSpan()
        // Offsets 9 to 12 cover the characters "3分钟", so only the time limit is red and
        // underlined.
        word.setSpan(colorSpan, 9, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        word.setSpan(underlineSpan, 9, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.tv_tips).text = word

        findViewById<TextView>(ViewIds.author_car).text = Common.getShowCar(params["show_car"].toString())


        // A value of 2 shows R.drawable.nv; a missing key or any other value shows R.drawable.nan.
        if (params.containsKey("sex") && params["sex"].toString().toInt() == 2) {
            findViewById<ImageView>(ViewIds.iv_sex).setImageResource(R.drawable.nv)
        } else {
            findViewById<ImageView>(ViewIds.iv_sex).setImageResource(R.drawable.nan)
        }

        val latlng = Common.getLocationPair(this)

        // Distance needs both stored coordinates; if either is empty the label falls back to
        // unknown.
        if (latlng.first != "" && latlng.second != "") {

            // position is read as "longitude,latitude": index 1 becomes the LatLng latitude and
            // index 0 the longitude, and the stored pair is swapped the same way.
            val loc = params["position"].toString().split(",")
            val pointA = LatLng(loc[1].toDouble(), loc[0].toDouble())
            val pointB = LatLng(latlng.second.toDouble(), latlng.first.toDouble())

            val distance = NaviUtil.calculateDistance(pointA, pointB)
            findViewById<TextView>(ViewIds.tv_where).text = "距您${Common.getDistance(distance)}"

        } else {

            findViewById<TextView>(ViewIds.tv_where).text = "距您未知"

        }


        findViewById<TextView>(ViewIds.author_name).text = params["name"].toString()

        val avatarUrl = params["avatar"].toString()
        ImageUtils.load(this, avatarUrl, findViewById<PrettyImageView>(ViewIds.authour_head))

        // timer arrives in seconds; for example 180 becomes 180000 ms, ticking once per second.
        val timerTime = params["timer"].toString().toLong()*1000

        timer = object : CountDownTimer(timerTime, 1000) {
            // Running out counts as ignoring, so the caller gets agree = 0 just as if the ignore
            // button were tapped.
            override fun onFinish() {
                countdown = 0
                submitAgree(0)

            }

            override fun onTick(millisUntilFinished: Long) {

                countdown = (millisUntilFinished / 1000).toInt()
                findViewById<TextView>(ViewIds.tv_hulue).text = "忽略(${countdown.toString()}s)"

            }

        }

        timer?.start()

    }


    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            timer?.cancel()
            timer = null
        }

    }


    /**
     * 1 means agree and 0 ignore; the launching intent is reused, so its other extras go back with
     * the updated map.
     */
    fun submitAgree(agree: Int) {

        val intent = getIntent()
        params["agree"] = agree
        intent.putExtra("map", params as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }


}
