/*
 * Shows the failed-verification screen, and its submit button reopens UserAuthenticationActivity
 * without the "status" extra, so the flow restarts in personal mode.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_real_name_fail.*
import org.jetbrains.anko.startActivity

class UserAuthenticationFailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_real_name_fail

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        headerTitle.text = getString(R.string.smrz)

        tv_submit.setOnClickListener { startActivity<UserAuthenticationActivity>() }
    }
}
