/*
 * Asks in a centred dialog whether to remove a rental vehicle whose id comes in the "id" extra,
 * and returns the answer to the caller.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R

import unnamed.ViewIds

/**
 * 移除出租车辆
 */
class RemoveLeaseDialogActivity : BaseActivity() {

    val leaseId: String by lazy {
        intent.getStringExtra("id")
    }


    override fun getLayoutId(): Int = R.layout.activity_remove_lease

    override fun initViews() {

        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        // Both buttons return RESULT_OK with the id echoed back; only status tells them apart, 0
        // for cancel and 1 for confirm.
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener {
            var intent = getIntent()
            intent.putExtra("status", 0)
            intent.putExtra("id", leaseId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener {
            var intent = getIntent()
            intent.putExtra("status", 1)
            intent.putExtra("id", leaseId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


}
