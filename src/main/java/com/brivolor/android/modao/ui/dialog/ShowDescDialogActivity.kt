/*
 * Centered dialog that puts the "desc" extra into a text view and closes on the close icon.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_desc_dialog.*

class ShowDescDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_desc_dialog
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        iv_close.setOnClickListener {
            finish()
        }
        tv_desc.text = desc
    }

    // If no "desc" extra is given, the text is set to null.
    private val desc by lazy { intent.getStringExtra("desc") }
}
