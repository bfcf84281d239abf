/*
 * Centered dialog that preselects one of three radio buttons from the "status" extra. The first
 * change of choice returns that status code with RESULT_OK and closes the dialog.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_navitype.*

/**
 * 导航类型Dialog
 */
class NaviTypeActivity : BaseActivity() {


    /**
     *  智能推荐11.
     * 避重高速16.
     * 高速优先20.
     */
    private val statusLazy = lazy { intent.getIntExtra("status", 11) }


    override fun getLayoutId(): Int {
        return R.layout.activity_navitype
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)

        // A status other than 11, 16 or 20 leaves all three buttons unchecked. This runs before
        // the listener is attached, so the preselection does not close the dialog.
        if (status == 11) {
            rb_zntj.isChecked = true
        } else if (status == 16) {
            rb_bzgs.isChecked = true

        } else if (status == 20) {
            rb_gsyx.isChecked = true

        }

        rg_type.setOnCheckedChangeListener { _, checkedId ->

            var status: Int = 11
            // A checkedId that matches no button keeps the default 11.
            if (checkedId == rb_zntj.id) {
                status = 11
            } else if (checkedId == rb_bzgs.id) {
                status = 16

            } else if (checkedId == rb_gsyx.id) {
                status = 20
            }

            // Tapping the button that is already checked fires no change, so the dialog stays
            // open.
            intent.putExtra("status", status)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    val status: Int
        get() = statusLazy.value


}
