/*
 * Centered tip dialog that shows only its layout and stays open until confirm or back is pressed,
 * because outside taps do not close it.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_topic_tips_dialog.*

class TopicTipsDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_topic_tips_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        tv_confirm.setOnClickListener {
            finish()
        }
    }
}
