/*
 * Shows one order row from a string-keyed map, picking the status label and which action buttons
 * are visible from the "status" value "1" to "5". The view holds at most one CountDownTimer, which
 * only status "1" creates. That timer rewrites the status label every second and calls the
 * listener's onFinish when it ends. bindOrder first cancels any earlier timer and restores the
 * status background saved at construction, so a reused row carries neither into the next order.
 * Button visibilities are set only inside the five branches, so any other status keeps whatever
 * the previous bind left.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.CancelOrderDialogActivity
import com.brivolor.android.modao.util.Timestamp

import java.util.Calendar
import org.jetbrains.anko.startActivity

import unnamed.FinishListener
import unnamed.ViewIds

class UserOrderItemView : RelativeLayout {

    /**
     * The running countdown for status "1". It is kept so the next bindOrder can cancel it;
     * otherwise an old timer would keep writing into tv_status and call the previous order's
     * listener.
     */
    private var timer: CountDownTimer? = null
    /**
     * tv_status background as inflated. Status "3" swaps in a red drawable, so bindOrder reapplies
     * this before branching.
     */
    private var statusBackground: Drawable? = null

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_user_order_item,this)
        statusBackground = findViewById<TextView>(ViewIds.tv_status).background
        // Opens CancelOrderDialogActivity with no extras; if the context is null the click does
        // nothing.
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener { context?.startActivity<CancelOrderDialogActivity>() }
    }

    /**
     * Each map value goes through Kotlin's toString, so a missing key or null value shows the text
     * "null". Status is compared as a string, so an Int 1 and the String "1" take the same branch.
     */
    fun bindOrder(itemview: Map<String, Any?>, listener: FinishListener?) {
        timer?.cancel()
        timer = null
        findViewById<TextView>(ViewIds.tv_status).background = statusBackground
        val status = itemview["status"].toString()
        findViewById<TextView>(ViewIds.tv_name).text = itemview["name"].toString()
        findViewById<TextView>(ViewIds.tv_desc).text = itemview["desc"].toString()
        findViewById<TextView>(ViewIds.tv_tips).text = itemview["type"].toString()
        findViewById<TextView>(ViewIds.tv_times).text = itemview["time"].toString()
        findViewById<TextView>(ViewIds.tv_zjprice).text = itemview["zjjg"].toString()
        findViewById<TextView>(ViewIds.tv_sfprice).text = itemview["price"].toString()
        if(status=="1") {
            findViewById<TextView>(ViewIds.tv_cancel).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_yqc).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_pj).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            // Cleared here; the timer's ticks fill it in.
            findViewById<TextView>(ViewIds.tv_status).setText("")
            // Randomly shows either the "awaiting confirmation" or the "awaiting payment" countdown
            var sstutus = (0..1).random()
            // Current epoch seconds plus 10 to 600 seconds, e.g. 1_000_000 + 30 = 1_000_030. This
            // value is formatted on every tick; the timer runs for the seconds left until it.
            var times = Calendar.getInstance().getTimeInMillis()/1000 + (10..600).random()
            if(sstutus == 0) {
                findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.GONE
                var title = "商家确认中%s"
                // Seconds left times 1000 gives the millisecond length, 10_000 to 600_000.
                // Example: times 1_000_030 read at 1_000_000 gives 30_000 ms with a tick every
                // 1000 ms.
                timer = object : CountDownTimer((times - Calendar.getInstance().getTimeInMillis()/1000) * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The label is rebuilt from the fixed deadline times on each tick, not
                        // from millisUntilFinished.
                        var ctime = String.format(title,Timestamp.transToExpireTime(times))
                        val shopTime = SpannableStringBuilder(ctime)
                        var colorSpan = ForegroundColorSpan(Color.parseColor("#D92121"))
                        // "商家确认中" is 5 characters, so starting at index 5 colours only the
                        // formatted time.
                        shopTime.setSpan(colorSpan,5, shopTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(ViewIds.tv_status).text = shopTime
                    }

                    // Fires once when the countdown ends; a null listener means nothing happens.
                    override fun onFinish() {
                        listener?.onFinish()
                    }

                }.start()
            }
            else {
                findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.VISIBLE
                var title = "商家已确认:待付款%s"
                timer = object : CountDownTimer((times - Calendar.getInstance().getTimeInMillis()/1000) * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        var ctime = String.format(title,Timestamp.transToExpireTime(times))
                        val shopTime = SpannableStringBuilder(ctime)
                        var colorSpan = ForegroundColorSpan(Color.parseColor("#D92121"))
                        // "商家已确认:待付款" is 9 characters, so the red colour covers only the time. The
                        // 12dp size span starts at 5 and so also shrinks ":待付款".
                        shopTime.setSpan(colorSpan,9, shopTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        shopTime.setSpan(AbsoluteSizeSpan(12,true),5,shopTime.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(ViewIds.tv_status).text = shopTime
                    }

                    override fun onFinish() {
                        listener?.onFinish()
                    }

                }.start()
            }
        }
        else if(status=="2") {
            // Status "2" shows only the cancel button and a fixed label, with no timer.
            findViewById<TextView>(ViewIds.tv_cancel).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_yqc).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_pj).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_status).setText("待使用")
        }
        else if(status=="3") {
            // Status "3" shows cancel and tv_yqc.
            findViewById<TextView>(ViewIds.tv_cancel).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_yqc).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_pj).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_status).setText("进行中")
            // This replacement is why bindOrder restores statusBackground first.
            findViewById<TextView>(ViewIds.tv_status).background = context.getDrawable(R.drawable.background_order_list_righttop_red)
        }
        else if(status=="4") {
            // Status "4" leaves only tv_pj visible.
            findViewById<TextView>(ViewIds.tv_cancel).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_yqc).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_pj).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_status).setText("待评价")
        }
        else if(status=="5") {
            // Status "5" leaves only tv_qxtk visible.
            findViewById<TextView>(ViewIds.tv_cancel).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_yqc).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_ljfk).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_pj).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_qxtk).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_status).setText("退款中")
        }
    }
}
