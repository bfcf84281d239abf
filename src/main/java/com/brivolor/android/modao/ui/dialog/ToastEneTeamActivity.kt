/*
 * Centered confirmation that returns its "id" extra with RESULT_OK on confirm and finishes with no
 * result on cancel. Unlike ToastDialogActivity, taps outside the window are ignored.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_toast_end_team.*

class ToastEneTeamActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_toast_end_team
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        tv_cancel.setOnClickListener {
            finish()
        }
        tv_confirm.setOnClickListener {
            // The caller's own intent goes back as result data, so the id it supplied comes back
            // under the same key.
            val intent = this.intent
            intent.putExtra("id", id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val id by lazy { intent.getStringExtra("id") }
}
