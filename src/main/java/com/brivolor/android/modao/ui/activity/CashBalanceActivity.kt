/*
 * Shows a withdrawal screen whose layout depends on the "type" extra: "wechat" hides both the card
 * and Alipay fields, "alipay" shows only the Alipay field, and "card" shows only the card field,
 * each with its own header title. Every click handler is a DebouncedClickListener.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.activity_cash_balance.*

import unnamed.DebouncedClickListener

class CashBalanceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cash_balance

    val payType by lazy { intent.getStringExtra("type") }
    override fun initView() {
        // Any other or missing type leaves the layout's default visibility and header text
        // unchanged.
        if (payType == "wechat") {
            tv_card.visibility = View.GONE
            tv_alipay.visibility = View.GONE
            headerTitle.setText("提现到微信")
        }else if (payType == "alipay") {
            tv_card.visibility = View.GONE
            tv_alipay.visibility = View.VISIBLE
            headerTitle.setText("提现到支付宝")

        }else if (payType == "card") {
            tv_card.visibility = View.VISIBLE
            tv_alipay.visibility = View.GONE
            headerTitle.setText("提现到银行卡")

        }
        iv_back.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                finish()
            }
        })
        tv_alltx.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // The withdraw-all button fills the amount field with a fixed value.
                tv_money.setText("1999.00")
            }
        })
        tv_submit.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // Submitting just closes the screen.
                finish()
            }
        })

    }
}
