/*
 * Shows the detail screen for one organization order. A status from 1 to 5 is drawn at random, and
 * initView uses it once to set the status icon, title, tip text and action buttons. For status 1,
 * a one-second CountDownTimer rewrites the tip with a red remaining-time segment and is stored in
 * countDownTimer so onDestroy can cancel it. Status 4 matches no branch, so the layout's own
 * values stay. The pay and pick-up buttons open OrderPayDialogActivity and PickUpActivity.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.OrderPayDialogActivity
import com.brivolor.android.modao.util.Timestamp
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener
import java.util.Calendar

class OrganizationOrderInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_order_info

    // Order status is picked at random for display
    private var status = (1..5).random()

    // Running status countdown, cancelled when the screen is destroyed
    private var countDownTimer: CountDownTimer? = null

    override fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_xxaing).setOnClickListener {
            Toast.makeText(this, "联系平台", Toast.LENGTH_SHORT).show()
        }

        findViewById<ImageView>(R.id.iv_connect).setOnClickListener {
            // The icon and the text below both forward to iv_xxaing through performClick, so all
            // three show the same toast and only that one listener holds the behaviour.
            findViewById<ImageView>(R.id.iv_xxaing).performClick()
        }

        findViewById<TextView>(R.id.tv_connect).setOnClickListener {
            findViewById<ImageView>(R.id.iv_xxaing).performClick()
        }

        when (status) {
            1 -> {


                // Status 1 splits evenly into awaiting merchant confirmation and confirmed,
                // awaiting payment. Both run the same countdown, and only the second shows
                // tv_paymoney.
                if ((0..1).random() == 0) {// 申请---待确认

                    findViewById<ImageView>(R.id.iv_status).setImageDrawable(getDrawable(R.drawable.dengda))
                    findViewById<TextView>(R.id.tv_status).text = "等待商家确认"
                    val ss = "剩余%s自动关闭订单"

                    val deTime = Calendar.getInstance().timeInMillis / 1000

                    // The deadline is in epoch seconds, 10 to 600 seconds ahead. For example, a
                    // draw of 120 gives a 120000 ms timer that ticks every 1000 ms.
                    val downTime = deTime + (10..600).random()
                    countDownTimer = object : CountDownTimer((downTime - deTime) * 1000, 1000) {
                        override fun onFinish() {
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Each tick formats the fixed downTime through
                            // Timestamp.transToExpireTime rather than millisUntilFinished, so the
                            // text comes from the deadline itself.
                            val endTime = String.format(ss, Timestamp.transToExpireTime(downTime))

                            val builder = SpannableStringBuilder(endTime)
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            val redSpan = ForegroundColorSpan(Color.parseColor("#FF1919"))
                            // Start index 2 skips the two characters before %s in the template,
                            // and end length - 6 drops the six characters after it. That leaves
                            // only the inserted time in red, whatever its length.
                            builder.setSpan(redSpan, 2, builder.length - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            findViewById<TextView>(R.id.tv_statustips).setText(builder)

                        }

                    }.start()

                } else {

                    findViewById<ImageView>(R.id.iv_status).setImageDrawable(getDrawable(R.drawable.dengda))
                    findViewById<TextView>(R.id.tv_status).text = "商家已确认，待付款"
                    val ss = "剩余%s自动关闭订单"

                    val deTime = Calendar.getInstance().timeInMillis / 1000

                    val downTime = deTime + (10..600).random()
                    countDownTimer = object : CountDownTimer((downTime - deTime) * 1000, 1000) {
                        override fun onFinish() {
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            val endTime = String.format(ss, Timestamp.transToExpireTime(downTime))

                            val builder = SpannableStringBuilder(endTime)
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            val redSpan = ForegroundColorSpan(Color.parseColor("#FF1919"))
                            builder.setSpan(redSpan, 2, builder.length - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            findViewById<TextView>(R.id.tv_statustips).setText(builder)

                        }

                    }.start()
                    findViewById<TextView>(R.id.tv_paymoney).visibility = View.VISIBLE
                }
            }
            2 -> {

                findViewById<ImageView>(R.id.iv_status).setImageDrawable(getDrawable(R.drawable.yfk))
                findViewById<TextView>(R.id.tv_status).text = "已付款，待使用"
                findViewById<TextView>(R.id.tv_statustips).text = "取车时请务必查看摩托车相关证件"
                findViewById<TextView>(R.id.tv_statustips).setTextColor(Color.parseColor("#FF1919"))

                findViewById<TextView>(R.id.tv_yqc).visibility = View.VISIBLE

            }

            3 -> {

                findViewById<ImageView>(R.id.iv_status).setImageDrawable(getDrawable(R.drawable.jxz))
                findViewById<TextView>(R.id.tv_status).text = "进行中"
                findViewById<TextView>(R.id.tv_statustips).text = "使用结束后请及时归还"
                findViewById<TextView>(R.id.tv_statustips).setTextColor(Color.parseColor("#999999"))

                findViewById<TextView>(R.id.tv_yqc).visibility = View.VISIBLE

            }

            5 -> {
                findViewById<ImageView>(R.id.iv_status).setImageDrawable(getDrawable(R.drawable.jxz))
                findViewById<TextView>(R.id.tv_status).text = "退款中"
                findViewById<TextView>(R.id.tv_statustips).text = "等待商家确认"
                findViewById<TextView>(R.id.tv_statustips).setTextColor(Color.parseColor("#FF1919"))

                findViewById<TextView>(R.id.tv_cancelrefund).visibility = View.VISIBLE
            }
        }

        // Opens the payment dialog activity. The listener is attached for every status, but the
        // view is only made visible in the confirmed, awaiting payment branch above.
        findViewById<TextView>(R.id.tv_paymoney).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<OrderPayDialogActivity>()
            }
        })

        // Only statuses 2 and 3 make tv_yqc visible, so only those orders lead to the pick-up
        // screen.
        findViewById<TextView>(R.id.tv_yqc).setOnClickListener {
            startActivity<PickUpActivity>()
        }

    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so no later onTick looks up views of the
        // finished activity. Nulling the field drops the reference to the anonymous timer, which
        // captures this activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
