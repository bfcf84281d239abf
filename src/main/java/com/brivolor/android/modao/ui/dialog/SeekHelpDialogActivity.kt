/*
 * Shows a centered modal dialog for one help request, read from the serializable "map" extra: the
 * type label, the sender's vehicle, a gender icon, the name, the avatar and a message with the
 * distance from the device. Tapping the info text opens UpTrafficInfoActivity with the request id
 * and closes the dialog, while the close and ignore buttons only finish it. A countdown set by
 * "ignore_delay" updates the ignore button every second and finishes the activity when it reaches
 * zero. onStop cancels that countdown.
 */
package com.brivolor.android.modao.ui.dialog

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View

import com.amap.api.maps.model.LatLng
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.UpTrafficInfoActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil

import kotlinx.android.synthetic.main.activity_dialog.*

import org.jetbrains.anko.startActivity

import unnamed.DebouncedClickListener

class SeekHelpDialogActivity : BaseActivity() {
    var countDownTimer: CountDownTimer? = null
    var remainingSeconds: Int = 0
    val mapExtra by lazy {
        this.intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    /**
     * Maps the stringified "type" code to its label. A code missing here falls back to the map's
     * "typename" and swaps in a different background and icon.
     */
    var typeNames = mutableMapOf<String,String>().apply {
        put("0","紧急")
        put("1","爆胎")
        put("2","摔车人无伤")
        put("3","摔车人受伤")
        put("4","陷车")
        put("5","特殊路况")
        put("6","没有燃料")
    }

    /**
     * One-shot guard, so taps that get past the debounce still open the detail page only once.
     */
    var canJump:Boolean=true


    override fun getLayoutId(): Int {
        return R.layout.activity_dialog
    }


    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        iv_close.setOnClickListener {
          this@SeekHelpDialogActivity.finish()
        }
        tv_info.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                if(canJump){
                    canJump=false
                    startActivity<UpTrafficInfoActivity>("id" to mapExtra["id"].toString())
                    finish()
                }
            }
        })
        tv_hulue.setOnClickListener {
            finish()
        }
        // The type is turned into a string first, so a numeric 3 and the string "3" both match key
        // "3". A missing type becomes "null" and takes the else branch.
        if (typeNames.containsKey("${mapExtra["type"]}")) {
            tv_type.text = typeNames["${mapExtra["type"]}"]
        } else {
            tv_type.text = "${mapExtra["typename"]}"
            cl_top.setBackgroundResource(R.drawable.jsqj_tc)
            iv_type.setImageDrawable(getDrawable(R.drawable.qjtc_cd))
        }
        author_car.setText(Common.getShowCar(mapExtra["show_car"].toString()))
        // Only gender code 2 picks the female icon. Any other value, or a missing key, shows the
        // male icon.
        if (mapExtra.containsKey("sex") && mapExtra["sex"].toString().toInt() == 2) {
            iv_sex.setImageResource(R.drawable.nv)
        } else {
            iv_sex.setImageResource(R.drawable.nan)
        }
        val pair = Common.getLocationPair(this@SeekHelpDialogActivity)
        // The pair is read as longitude first and latitude second, as the LatLng below shows. An
        // empty string in either part means no known location, so the message gets the fallback
        // text instead of a distance.
        if (pair.first != "" && pair.second != "") {
            val lat =
                mapExtra["lat"].toString().toDouble()
            val lng =
                mapExtra["lng"].toString().toDouble()
            val distance = NaviUtil.calculateDistance(
                LatLng(
                    lat,
                    lng
                ), LatLng(pair.second.toDouble(), pair.first.toDouble())
            )
            // "message" is a format string whose placeholder receives the formatted distance.
            tv_desc.text =
                String.format(mapExtra["message"].toString(), Common.getDistance(distance))
        } else {
            tv_desc.text = String.format(mapExtra["message"].toString(), "未知")
        }
        author_name.text = "${mapExtra["name"]}"
        val authour_head_url = "${mapExtra["avatar"]}"
        authour_head.apply {
            ImageUtils.load(this@SeekHelpDialogActivity, authour_head_url, this, 40)
        }
        // Closes the dialog on its own once ignore_delay seconds have passed
        object : CountDownTimer(mapExtra["ignore_delay"].toString().toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 4999 ms left shows as 4s.
                remainingSeconds = (millisUntilFinished / 1000).toInt()
                tv_hulue.text = "忽略(${remainingSeconds}s)"
            }

            override fun onFinish() {
                remainingSeconds = 0
                this@SeekHelpDialogActivity.finish()
            }
        }.also { countDownTimer = it }.start()
    }

    /**
     * Stops the countdown once the activity is no longer visible, so onFinish cannot close it from
     * the background. Setting the field to null makes a later onStop do nothing.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
    }
}
