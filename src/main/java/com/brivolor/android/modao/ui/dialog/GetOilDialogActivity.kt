/*
 * Shows a fuel score and a tip in a centred dialog that closes itself once a two-second
 * CountDownTimer finishes. The timer is cancelled when the activity stops and started again when
 * it restarts, so the dialog cannot close while it is hidden.
 */
package com.brivolor.android.modao.ui.dialog

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import unnamed.ViewIds

class GetOilDialogActivity : BaseActivity() {
    private val fuelScore by lazy { intent.getStringExtra("fuel_score") }
    private val fuelTips by lazy { intent.getStringExtra("fuel_tips") }
    private val typeFlag by lazy { intent.getBooleanExtra("type", true) }

    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_topic_dialog

    override fun initViews() {
        setupDialogWindow(Gravity.CENTER)
        val tvTitle = findViewById<TextView>(ViewIds.tv_title)
        // A score that already carries a sign is shown as is. An unsigned score takes its sign
        // from the "type" extra, which defaults to true, so "5" becomes "+5", or "-5" when type is
        // false.
        if (!fuelScore.contains("-")) {
            if (!fuelScore.contains("+")) {
                tvTitle.text = if (typeFlag) "+$fuelScore" else "-$fuelScore"
            } else {
                tvTitle.text = fuelScore
            }
        } else {
            tvTitle.text = fuelScore
        }
        findViewById<TextView>(ViewIds.tv_tips).text = fuelTips

        countDownTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                finish()
            }
        }.start()

    }

    override fun onStop() {
        super.onStop()

        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // start() runs the full two seconds again, not the time that was left at the stop.
        countDownTimer?.start()
    }

}
