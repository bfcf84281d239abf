/*
 * Inflates one order row, and bind fills it from a map and shows the action buttons and status
 * label that match the "status" value, "1" to "5". For status "1" it starts a CountDownTimer that
 * rewrites tv_status every second and calls the FinishListener when it ends. That timer lives in a
 * field and is cancelled at the start of every bind, so a reused row never keeps ticking for an
 * old item. tv_status's inflated background is saved once and put back by every branch except "3".
 * Any other status leaves visibilities and tv_status as the previous bind left them.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.OrganizationOrderInfoActivity
import com.brivolor.android.modao.util.Timestamp

import java.util.Calendar

import org.jetbrains.anko.startActivity

import kotlinx.android.synthetic.main.view_organization_order_item.view.*

import unnamed.FinishListener

class OrganizationOrderItemView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        // Must run first, because every tv_* lookup below, including the property initializer,
        // needs the inflated children.
        View.inflate(context, R.layout.view_organization_order_item, this)
        // Opens the info screen with no extras, and does nothing when the view was built with a
        // null context.
        tv_info.setOnClickListener { context?.startActivity<OrganizationOrderInfoActivity>() }
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs after inflation and holds the
     * layout's own background for later restoring.
     */
    private val statusBackground = tv_status.background

    private var timer: CountDownTimer? = null

    /**
     * Every value goes through toString(), so a missing key shows the text "null" rather than
     * failing.
     */
    fun bind(itemview: Map<String, Any?>, listener: FinishListener?) {
        val status = itemview["status"].toString()
        // Cancelling before any branch stops an earlier item's countdown from overwriting
        // tv_status or firing its listener.
        timer?.cancel()
        timer = null
        tv_name.text = itemview["name"].toString()
        tv_desc.text = itemview["desc"].toString()
        tv_tips.text = itemview["type"].toString()
        tv_times.text = itemview["time"].toString()
        tv_zjprice.text = itemview["zjjg"].toString()
        tv_sfprice.text = itemview["price"].toString()
        if (status == "1") {
            tv_cancel.visibility = View.VISIBLE
            tv_qrdd.visibility = View.VISIBLE
            tv_yhc.visibility = View.GONE
            tv_tytk.visibility = View.GONE
            tv_jjtk.visibility = View.GONE
            tv_info.visibility = View.GONE
            // Left blank until the first timer tick fills in the countdown text.
            tv_status.text = ""
            tv_reason.visibility = View.GONE
            tv_status.background = statusBackground
            // Randomly shows either the merchant confirmation or the payment countdown
            val randomStatus = (0..1).random()
            // times is the current epoch second plus 10 to 600 seconds. It is used both as the
            // value Timestamp formats, and count in milliseconds is the timer length.
            val day: Calendar = Calendar.getInstance()
            // A whole number of seconds from 10 to 600, inclusive at both ends.
            val count = (10..600).random()
            val times = day.timeInMillis / 1000 + count
            val title: String
            if (randomStatus == 0) {
                tv_qrdd.visibility = View.VISIBLE
                title = "待商家确认%s"
                // Runs count seconds, ticking each second; for example, count 30 gives 30000 ms
                // and about 30 ticks. Each tick formats the fixed end second times and ignores
                // millisUntilFinished.
                timer = object : CountDownTimer(count * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val f = String.format(title, Timestamp.transToExpireTime(times))
                        val str = SpannableStringBuilder(f)
                        // Index 5 is the length of the five-character prefix, so only the inserted
                        // time text turns red.
                        str.setSpan(
                            ForegroundColorSpan(Color.parseColor("#D92121")),
                            5,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tv_status.text = str
                    }

                    // Fires once when the countdown ends, so the owner can react; a null listener
                    // means nothing happens.
                    override fun onFinish() {
                        listener?.onFinish()
                    }
                }.start()
            } else {
                title = "已确认:待用户付款%s"
                // Hides the button that the shared setup above made visible, so only the
                // merchant-pending variant shows it.
                tv_qrdd.visibility = View.GONE
                timer = object : CountDownTimer(count * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val f = String.format(title, Timestamp.transToExpireTime(times))
                        val str = SpannableStringBuilder(f)
                        // The prefix is nine characters long, so index 9 colors only the time text
                        // red.
                        str.setSpan(
                            ForegroundColorSpan(Color.parseColor("#D92121")),
                            9,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Sets 12 dp text from index 4, which covers the part after the colon and
                        // the time.
                        str.setSpan(
                            AbsoluteSizeSpan(12, true),
                            4,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tv_status.text = str
                    }

                    // Same end handling as the other variant.
                    override fun onFinish() {
                        listener?.onFinish()
                    }
                }.start()
            }
        } else if (status == "2") {
            // Like status "1", this branch also hides tv_reason.
            tv_cancel.visibility = View.VISIBLE
            tv_qrdd.visibility = View.GONE
            tv_yhc.visibility = View.GONE
            tv_tytk.visibility = View.GONE
            tv_jjtk.visibility = View.GONE
            tv_info.visibility = View.GONE
            tv_reason.visibility = View.GONE
            tv_status.text = "待使用"
            tv_status.background = statusBackground
        } else if (status == "3") {
            // Only in-progress orders show tv_yhc next to cancel.
            tv_cancel.visibility = View.VISIBLE
            tv_yhc.visibility = View.VISIBLE
            tv_info.visibility = View.GONE
            tv_qrdd.visibility = View.GONE
            tv_tytk.visibility = View.GONE
            tv_reason.visibility = View.GONE
            tv_jjtk.visibility = View.GONE
            tv_status.text = "进行中"
            // Only this branch sets the red background, and the other branches restore tv_status's
            // original background.
            tv_status.background = context.getDrawable(R.drawable.background_order_list_righttop_red)
        } else if (status == "4") {
            // Shows only tv_info, whose click opens the info screen set up in init.
            tv_cancel.visibility = View.GONE
            tv_yhc.visibility = View.GONE
            tv_tytk.visibility = View.GONE
            tv_jjtk.visibility = View.GONE
            tv_qrdd.visibility = View.GONE
            tv_info.visibility = View.VISIBLE
            tv_status.text = "待评价"
            tv_reason.visibility = View.GONE
            tv_status.background = statusBackground
        } else if (status == "5") {
            // Shows the refund buttons and reason, and hides cancel.
            tv_cancel.visibility = View.GONE
            tv_yhc.visibility = View.GONE
            tv_qrdd.visibility = View.GONE
            tv_info.visibility = View.GONE
            tv_tytk.visibility = View.VISIBLE
            tv_jjtk.visibility = View.VISIBLE
            tv_reason.visibility = View.VISIBLE
            tv_status.text = "退款中"
            tv_status.background = statusBackground
        }
    }
}
