/*
 * Centered dialog that ignores outside touches; tv_continu closes it without setting a result.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_oil_dialog.*

class OilDialogActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_oil_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        tv_continu.setOnClickListener {
            finish()
        }
    }
}
