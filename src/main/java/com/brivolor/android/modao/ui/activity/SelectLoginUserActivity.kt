/*
 * Lets the user pick personal or organization login, then opens LoginActivity with "isorg" false
 * or true and closes itself. Each text label forwards its click to the matching image, so both
 * routes share one debounced handler.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class SelectLoginUserActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_login_user
    }

    override fun initView() {
        // performClick runs the image's own listener, keeping the launch logic in one place per
        // login type.
        findViewById<TextView>(R.id.iv_grqs).setOnClickListener {
            findViewById<ImageView>(R.id.iv_personal).performClick()
        }
        findViewById<TextView>(R.id.iv_qszz).setOnClickListener {
            findViewById<ImageView>(R.id.iv_organization).performClick()
        }

        findViewById<ImageView>(R.id.iv_personal).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(it: View) {
                startActivity<LoginActivity>("isorg" to false)
                // Finishing removes this screen from the back stack, so going back from login does
                // not return here.
                finish()
            }

        })
        findViewById<ImageView>(R.id.iv_organization).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(it: View) {
                startActivity<LoginActivity>("isorg" to true)
                finish()
            }

        })

    }

}
