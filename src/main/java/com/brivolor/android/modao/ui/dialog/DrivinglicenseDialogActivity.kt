/*
 * Shows a centered, static dialog from its layout. initView attaches no click handlers and turns
 * off closing on outside touch.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R

class DrivinglicenseDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_driving_license
    }

    override fun initView() {
        setFinishOnTouchOutside(false)
        setupDialogWindow(Gravity.CENTER)


    }
}
