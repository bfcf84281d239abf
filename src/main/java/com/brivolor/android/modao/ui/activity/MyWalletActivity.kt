/*
 * A wallet hub screen that only wires up navigation: back finishes, the right header action opens
 * CashDetailActivity, tv_paypassword opens PayPasswordActivity and iv_tx opens
 * CashoutDialogActivity. Every click goes through DebouncedClickListener, and this screen loads no
 * wallet data of its own.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.CashoutDialogActivity
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class MyWalletActivity() : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initView() {
        tv_paypassword.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<PayPasswordActivity>()
            }
        })

        iv_back.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })
        headerTitle.text = "我的钱包"
        // tv_right is reused as the entry point to the details screen, CashDetailActivity.
        tv_right.setText("明细")
        tv_right.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<CashDetailActivity>()
            }
        })
        tv_right.visibility = View.VISIBLE
        iv_tx.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                startActivity<CashoutDialogActivity>()
            }
        })
    }
}
