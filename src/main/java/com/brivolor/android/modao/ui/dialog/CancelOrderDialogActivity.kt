/*
 * Shows a bottom-anchored dialog that outside touches cannot dismiss, with a cancel button that
 * just closes it.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.acitivity_order_cencel.*

class CancelOrderDialogActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.acitivity_order_cencel
    }

    override fun initView() {
        setFinishOnTouchOutside(false)
        setupDialogWindow(Gravity.BOTTOM)

        // Finishing without setResult leaves the caller's result as RESULT_CANCELED.
        tv_cancel.setOnClickListener {
            finish()
        }
        tv_comfirm.setOnClickListener {

        }
    }
}
