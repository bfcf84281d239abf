/*
 * Shows a centred dialog, which a tap outside does not close, announcing the fuel points given on
 * registration from the fuel_score extra; its only button closes it.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.widget.TextView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R

import unnamed.ViewIds

/**
 * 注册赠送燃油值弹窗
 */
class RegGiveDialogActivity : BaseActivity() {

    val fuelScore: String by lazy {
        intent.getStringExtra("fuel_score")
    }


    override fun getLayoutId(): Int = R.layout.activity_reg_give

    override fun initViews() {

        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        findViewById<TextView>(ViewIds.tv_finish).setOnClickListener {
            finish()
        }

        // With an empty score the title keeps the text from the layout.
        if (fuelScore.isNotEmpty()) {
            findViewById<TextView>(ViewIds.tv_title).text = "摩道送您${fuelScore}点燃油值"
        }


    }


}
