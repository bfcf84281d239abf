/*
 * Shows one order's detail screen, with the order's state chosen at random each time the activity
 * is created. initView draws the status icon, title and hint for that state and wires the contact,
 * back, pay and pick-up buttons. In the awaiting-confirmation and awaiting-payment states it
 * starts a one-second CountDownTimer that rewrites the hint text with a highlighted remaining
 * time. The timer is kept in a field so onDestroy can cancel it before the activity goes away.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.OrderPayDialogActivity
import com.brivolor.android.modao.util.Timestamp

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_order_info.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.DebouncedClickListener

class UserOrderInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_order_info
    }

    // Order status 1..5, picked at random
    private val status = (1..5).random()

    /**
     * Holds whichever countdown initView started, or null in states without one; only one of the
     * two countdown branches can run per instance, so one field is enough.
     */
    private var timer: CountDownTimer? = null

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        // The icon and text contact buttons below forward to this view with performClick, so this
        // listener is the single place that handles contacting.
        iv_xxaing.setOnClickListener {
            toast("联系平台")
        }
        iv_connect.setOnClickListener {
            iv_xxaing.performClick()
        }
        tv_connect.setOnClickListener {
            iv_xxaing.performClick()
        }
        when (status) {
            1 -> {
                when ((0..1).random()) {
                    0 -> {
                        iv_status.setImageDrawable(getDrawable(R.drawable.dengda))
                        tv_status.text = "等待商家确认"
                        val title = "剩余%s自动关闭订单"
                        // Absolute deadline in epoch seconds, 10 to 600 seconds from now; for
                        // example now=1000 and an offset of 300 gives times=1300.
                        val times = Calendar.getInstance().timeInMillis / 1000 + (10..600).random()
                        // The duration is the deadline minus a second reading of the clock,
                        // converted to milliseconds, so with the numbers above it is about 300000
                        // ms, ticking every 1000 ms.
                        timer = object : CountDownTimer((times - Calendar.getInstance().timeInMillis / 1000) * 1000, 1000) {
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // The text is rebuilt from the fixed deadline on each tick rather
                                // than from millisUntilFinished.
                                val s = String.format(title, Timestamp.transToExpireTime(times))
                                val ssb = SpannableStringBuilder(s)
                                // The title has two characters before the placeholder and six
                                // after it, so for a formatted time of n characters the string is
                                // n+8 long and the span covers indexes 2 to n+2, coloring only the
                                // time.
                                ssb.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#FF1919")),
                                    2,
                                    ssb.length - 6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                tv_statustips.text = ssb
                            }

                        }.start()
                    }
                    else -> {
                        iv_status.setImageDrawable(getDrawable(R.drawable.dengda))
                        tv_status.text = "商家已确认，待付款"
                        val title = "剩余%s自动关闭订单"
                        val times = Calendar.getInstance().timeInMillis / 1000 + (10..600).random()

                        // Same countdown as the confirmation branch; the difference is the title
                        // and the visible pay button below.
                        timer = object : CountDownTimer((times - Calendar.getInstance().timeInMillis / 1000) * 1000, 1000) {
                            override fun onFinish() {
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                val s = String.format(title, Timestamp.transToExpireTime(times))
                                val ssb = SpannableStringBuilder(s)
                                ssb.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#FF1919")),
                                    2,
                                    ssb.length - 6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                tv_statustips.text = ssb
                            }

                        }.start()
                        // Only this branch shows the pay button, although its click listener is
                        // attached for every state.
                        tv_paymoney.visibility = View.VISIBLE
                    }
                }
            }
            2 -> {
                iv_status.setImageDrawable(getDrawable(R.drawable.yfk))
                tv_status.text = "已付款，待使用"
                tv_statustips.text = "取车时请务必查看摩托车相关证件"
                tv_statustips.setTextColor(Color.parseColor("#FF1919"))
                tv_yqc.visibility = View.VISIBLE
            }
            3 -> {
                iv_status.setImageDrawable(getDrawable(R.drawable.jxz))
                tv_status.text = "进行中"
                tv_statustips.text = "使用结束后请及时归还"
                tv_statustips.setTextColor(Color.parseColor("#999999"))
                tv_yqc.visibility = View.VISIBLE
            }
            5 -> {
                iv_status.setImageDrawable(getDrawable(R.drawable.jxz))
                tv_status.text = "退款中"
                tv_statustips.text = "等待商家确认"
                tv_statustips.setTextColor(Color.parseColor("#FF1919"))
                tv_cancelrefund.visibility = View.VISIBLE
            }
        }

        // Opens the payment dialog activity; the debounced listener base class receives the click
        // and calls onDebouncedClick.
        tv_paymoney.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<OrderPayDialogActivity>()
            }
        })

        tv_yqc.setOnClickListener {
            startActivity<PickUpActivity>()
        }
    }

    override fun onDestroy() {
        // Cancelling stops further onTick calls that would otherwise write to the views of a
        // destroyed activity.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
