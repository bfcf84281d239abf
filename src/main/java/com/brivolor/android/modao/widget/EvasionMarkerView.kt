/*
 * Map-marker view that shows a road-status message chosen by a type code, with a live countdown
 * for timed statuses. startCountdown records the title, listener and absolute end time, and the
 * attach and detach hooks use that state to stop the timer off-screen and restart it with the time
 * left. The listener's onFinish is called when a countdown runs out.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.view_amap_evasion.view.*
import unnamed.AddressPickerListener

class EvasionMarkerView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var timer: CountDownTimer? = null
    private var countdownTitle: String? = null
    private var countdownListener: AddressPickerListener? = null
    private var countdownEnd = 0L
    init {
        View.inflate(context, R.layout.view_amap_evasion, this)
    }

    fun showStatus(time: Long, type: String, listener: AddressPickerListener?) {
        // Codes 0 and 2 to 6 count down; 7, and 1 when chackLongTime accepts the time, show fixed
        // text; other codes change nothing and leave any running countdown going.
        when (type) {
            "0" -> {
                var title = "此处为特殊路况"
                startCountdown(title, time, listener)
            }
            "1" -> {
                if (Timestamp.chackLongTime(time)) {
                    cancelCountdown()
                    tv_title.text = "此处一直会让你哭"
                } else {
                    var title = "距离哭完预计还有%s"
                    startCountdown(title, time, listener)
                }
            }
            "7" -> {
                cancelCountdown()
                tv_title.text = "此处一直会让你哭"
            }
            "2" -> {
                var title = "此处发生交通事故，预计%s后失效"
                startCountdown(title, time, listener)
            }

            "3" -> {
                var title = "此处为非铺装道路，预计%s后失效"
                startCountdown(title, time, listener)
            }

            "4" -> {
                var title = "此处道路拥堵，预计%s后失效"
                startCountdown(title, time, listener)
            }

            "5" -> {
                var title = "此处断道，无法通行，预计%s后失效"
                startCountdown(title, time, listener)
            }

            "6" -> {
                var title = "此处正在施工，预计%s后失效"
                startCountdown(title, time, listener)
            }
        }

    }

    fun startCountdown(title: String, time: Long, listener: AddressPickerListener?) {
        // Cancelling first stops an earlier timer from also writing to tv_title.
        timer?.cancel()
        countdownTitle = title
        countdownListener = listener
        // An absolute end lets a resumed countdown skip the time spent detached: a time of 90000
        // at elapsed 1000000 ends at 1090000, so reattaching at 1030000 restarts with 60000.
        countdownEnd = SystemClock.elapsedRealtime() + time
        tv_title.text = String.format(title, Timestamp.transToExpireTime(time))
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_title.text = String.format(title, Timestamp.transToExpireTime(millisUntilFinished))
            }

            override fun onFinish() {
                // Clearing the title keeps onAttachedToWindow from restarting a finished
                // countdown.
                timer = null
                countdownTitle = null
                listener?.onFinish()
            }

        }.start()
    }

    /**
     * Used for fixed-text statuses; nulling the title stops a reattach from resuming the old
     * countdown.
     */
    private fun cancelCountdown() {
        timer?.cancel()
        timer = null
        countdownTitle = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val title = countdownTitle
        if (title != null && timer == null) {
            // coerceAtLeast(0) keeps the duration from going negative when the end passed while
            // detached.
            startCountdown(title, (countdownEnd - SystemClock.elapsedRealtime()).coerceAtLeast(0), countdownListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // countdownTitle is kept, so the next attach resumes the countdown.
        timer?.cancel()
        timer = null
    }
}
