/*
 * Centered notice dialog that closes only through its confirm button or the system back action,
 * because touches outside the window do not finish it.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_ts.*

class TeDialogActivity : BaseActivity() {
    private val map by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }

    override fun getLayoutId(): Int {
        return R.layout.activity_ts
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        tv_confirm.setOnClickListener {
            finish()
        }
    }
}
