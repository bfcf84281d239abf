/*
 * Bottom-anchored dialog that an outside touch cannot dismiss. Its cancel button and two payment
 * buttons all use DebouncedClickListener. Each payment button opens CashBalanceActivity with
 * "type" set to "wechat" or "alipay" and then closes the dialog.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.CashBalanceActivity
import kotlinx.android.synthetic.main.activity_order_pay_dialog.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class OrderPayDialogActivity : BaseActivity() {



    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.BOTTOM)
        setFinishOnTouchOutside(false)
        tv_cancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })

        tv_wchat.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // No result is set, so the caller learns the choice only through the screen
                // started here.
                startActivity<CashBalanceActivity>("type" to "wechat")
                finish()
            }
        })
        tv_alipay.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<CashBalanceActivity>("type" to "alipay")
                finish()
            }
        })




    }
}
