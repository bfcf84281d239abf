/*
 * Shows a map marker's avoidance message picked by the way's type code. For most types it also
 * runs a countdown that reformats the title every second and calls the listener when it ends. Only
 * one timer is held, and it is cancelled before any new message is shown. This stops a stale timer
 * from overwriting the text or firing the listener later. Unknown type codes leave the title as it
 * was.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.view_amap_avoid.view.*
import unnamed.AddressPickerListener

/**
 * 地图避让标记
 */
class AvoidMarkerView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs){

    private var countDownTimer: CountDownTimer? = null

    init {
        inflate(context, R.layout.view_amap_avoid, this)
    }

    fun showWay(way: Map<String, Any?>, listener: AddressPickerListener?) {
        // Cancelling here also covers the types that start no timer, such as 7, so an older
        // countdown cannot keep rewriting their fixed title.
        countDownTimer?.cancel()
        countDownTimer = null
        // A missing or non-numeric timestamp throws NumberFormatException here. The same value
        // later becomes the countdown length in milliseconds.
        var timestamp = way["timestamp"].toString().toLong()
        when(way["type"].toString()) {
            "0"-> {
                // desc has its % escaped and this title has no %s, so the format returns it unchanged.
                var title = if (way["desc"].toString().length>0) way["desc"].toString().replace("%", "%%") else "此处为特殊路况"
                startCountdown(title, timestamp, listener)
            }
            "1"-> {
                // When Timestamp.chackLongTime returns true, a fixed title is shown and no timer
                // runs.
                if (Timestamp.chackLongTime(timestamp)) {
                    tv_title.text = "此处一直会让你哭"
                } else {
                    startCountdown("距离哭完预计还有%s", timestamp, listener)
                }
            }
            "2"-> {//交通事故
                startCountdown("此处发生交通事故，预计%s后失效", timestamp, listener)
            }
            "3"-> {//未铺装
                startCountdown("此处为非铺装道路，预计%s后失效", timestamp, listener)
            }
            "4"-> {//拥堵
                startCountdown("此处道路拥堵，预计%s后失效", timestamp, listener)
            }
            "5"-> {//中断道路
                startCountdown("此处断道，无法通行，预计%s后失效", timestamp, listener)
            }
            "6"-> {//施工
                startCountdown("此处正在施工，预计%s后失效", timestamp, listener)
            }
            "7"-> {//一直会让你哭
                tv_title.text = "此处一直会让你哭"
            }
        }
    }

    fun startCountdown(title: String, timestamp: Long, listener: AddressPickerListener?) {
        // The title is set at once, so text is visible before the timer's first tick.
        tv_title.text = String.format(title, Timestamp.transToExpireTime(timestamp))
        countDownTimer?.cancel()
        // The total duration is the timestamp itself, with one tick per second; for example, 60000
        // gives about sixty ticks before onFinish.
        countDownTimer = object: CountDownTimer(timestamp, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The text is formatted from the fixed timestamp, not from millisUntilFinished, so
                // the shown value is whatever transToExpireTime derives from it.
                tv_title.text = String.format(title, Timestamp.transToExpireTime(timestamp))
            }
            override fun onFinish() {
               listener?.onFinish()
            }
        }.start()
    }

}
