/*
 * Shows a centred two-button dialog that cannot be closed by touching outside it, and hands the
 * choice back to the launching activity as a result.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import unnamed.ViewIds

class IsEndNaviDialogActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_isend_navi

    override fun initViews() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        findViewById<TextView>(ViewIds.tv_nochange).setOnClickListener { returnAgreeResult(0) }
        findViewById<TextView>(ViewIds.tv_change).setOnClickListener { returnAgreeResult(1) }

    }

    /**
     * Puts 1 for tv_change or 0 for tv_nochange into the "agree" extra of the launching intent and
     * returns it with RESULT_OK, which the caller reads in onActivityResult.
     */
    fun returnAgreeResult(isAgree: Int) {
        val intent = intent
        intent.putExtra("agree", isAgree)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
