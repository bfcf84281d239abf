/*
 * Centered confirmation that returns its "id" extra with RESULT_OK on confirm. Cancel finishes
 * without setting a result, so the caller sees RESULT_CANCELED and no data.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_toast_team.*

class ToastDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_toast_team
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        tv_cancel.setOnClickListener {
            finish()
        }
        tv_confirm.setOnClickListener {
            val intent = this.intent
            // The id is written back into the reused launching intent, and a missing extra gives
            // null.
            intent.putExtra("id", id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val id by lazy { intent.getStringExtra("id") }
}
