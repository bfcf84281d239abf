package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_avoid_dialog.*

class AvoidDialogActivity : BaseActivity() {

    private var timer: CountDownTimer? = null
    private var timeoutSeconds: Long = 20
    var remainingSeconds: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_avoid_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)

        tv_nochange.setOnClickListener {
            finishWithResult(0)
        }
        tv_change.setOnClickListener {
            finishWithResult(1)
        }

        // countdown timer
        timer = object : CountDownTimer(timeoutSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 19,600 ms left shows as "19s".
                remainingSeconds = (millisUntilFinished / 1000).toInt()
                tv_change.text = "切换路线(${remainingSeconds}s)"
            }

            override fun onFinish() {
                remainingSeconds = 0
                // When the 20 seconds run out, the result is the same as tapping tv_change.
                finishWithResult(1)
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

    // Returns the launching intent with "agree" set: 0 from tv_nochange, 1 from tv_change or the
    // timeout.
    fun finishWithResult(agree: Int) {
        val data = intent
        data.putExtra("agree", agree)
        setResult(Activity.RESULT_OK, data)
        finish()
    }


}
