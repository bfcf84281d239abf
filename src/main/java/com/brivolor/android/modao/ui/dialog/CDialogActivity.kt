/*
 * Shows a centered confirmation dialog that outside touches cannot close. Its title and button
 * text come from the serializable "map" extra. Confirming returns that same map to the caller
 * under "map" with RESULT_OK, then finishes.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_toast_comfirm.*
import java.io.Serializable

class CDialogActivity : BaseActivity() {
    //创建params属性，使用委托属性

    val params: Map<String, Any> by lazy {
        // Read lazily on first use in initView, and the same instance is sent back on confirm.
        intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_toast_comfirm
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        tv_title.text = params["message_title"].toString()
        tv_confirm.text = params["comfirm_title"].toString()
        tv_confirm.setOnClickListener {
            val data = intent
            data.putExtra("map", params as Serializable)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

    }
}
