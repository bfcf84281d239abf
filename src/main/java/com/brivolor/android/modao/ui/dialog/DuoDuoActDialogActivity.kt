/*
 * Shows a centered dialog for an event session. It reads a map from the "current" extra and shows
 * the session text that Timestamp.getActChangciTime builds from its "start" entry. The dialog then
 * offers either DuoDuoActivity or closing.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.DuoDuoActivity
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_duoduo_activity.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class DuoDuoActDialogActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_duoduo_activity
    }

    val params: Map<String, Any> by lazy {
        intent.getSerializableExtra("current") as MutableMap<String, Any>
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        iv_xq.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                startActivity<DuoDuoActivity>()
                finish()
            }
        })

        // Forwarding to the image's click makes both views share one debounced handler.
        tv_xq.setOnClickListener {
            iv_xq.performClick()
        }

        iv_close.setOnClickListener {
            finish()
        }

        // If "start" is absent, toString() on the null value passes the string "null" to the
        // formatter.
        tv_cangci.text = Timestamp.getActChangciTime(params["start"].toString())
    }
}
