/*
 * Shows a bottom-anchored payout dialog with three choices. Each choice opens CashBalanceActivity
 * with a "type" extra of "wechat", "alipay" or "card", then finishes this dialog. The close icon
 * finishes without starting anything. Every handler here is a DebouncedClickListener, so the work
 * runs in onDebouncedClick.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.CashBalanceActivity
import kotlinx.android.synthetic.main.activity_cashout_dialog.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class CashoutDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_cashout_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.BOTTOM)
        setFinishOnTouchOutside(false)
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        iv_close.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })

        tv_wchat.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The next screen is started before finish(), so it opens on top and this dialog
                // is then removed from the back stack.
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
        tv_card.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<CashBalanceActivity>("type" to "card")
                finish()
            }
        })
    }
}
