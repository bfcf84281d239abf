/*
 * Shows a centered dialog-style screen that ignores touches outside its window and closes when
 * tv_back is tapped.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_navi_ride_success.*

class NaviRideSDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_navi_ride_success

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        tv_back.setOnClickListener { finish() }
    }
}
