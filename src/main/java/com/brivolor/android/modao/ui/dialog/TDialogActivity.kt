/*
 * Centered confirm/cancel dialog whose title and two button labels come from the "map" extra. Both
 * buttons return RESULT_OK and send the same map back, so the caller tells them apart only by
 * "status", 0 for cancel and 1 for confirm.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_toast_info.*
import java.io.Serializable

class TDialogActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_toast_info
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        // Missing label keys show as the text "null"; the confirm label is read from
        // "comfirm_title" exactly as spelled.
        tv_title.text = map["message_title"].toString()
        tv_cancel.text = map["cancel_title"].toString()
        tv_confirm.text = map["comfirm_title"].toString()
        tv_cancel.setOnClickListener {
            // The launching intent is reused as the result data, so every extra the caller sent
            // comes back along with "status".
            val intent = getIntent()
            intent.putExtra("map", map as Serializable)
            intent.putExtra("status", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        tv_confirm.setOnClickListener {
            val intent = getIntent()
            intent.putExtra("map", map as Serializable)
            intent.putExtra("status", 1)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * A plain cast, so the dialog must be launched with a map under "map".
     */
    private val map by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }
}
