/*
 * Centered dialog that ignores outside touches. The close icon finishes it through a
 * DebouncedClickListener, and tv_show gets a new TvShowClickListener.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_organization_exam.*
import unnamed.DebouncedClickListener

class OrganizationExamDialogActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_organization_exam
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        iv_close.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })

        // The listener takes no arguments, so it holds no reference to this dialog.
        tv_show.setOnClickListener(TvShowClickListener())
    }
}
