/*
 * Centered dialog that shows an icon for each check not yet passed, according to the app-wide
 * MApplication.userInfo map. A tap on either icon opens the matching screen, EditCarActivity at
 * index 0 or UserAuthenticationActivity, and closes this dialog.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.EditCarActivity
import com.brivolor.android.modao.ui.activity.UserAuthenticationActivity
import kotlinx.android.synthetic.main.activity_show_auth.*
import org.jetbrains.anko.startActivity

class ShowAuthActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_show_auth
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        // The verification icon is hidden only when "verification" holds a non-empty map whose
        // "state" reads "1"; a missing key, empty text or any other state shows it, and a non-map
        // value here would fail the cast.
        if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"].toString().isNotEmpty()) {
            val busi = MApplication.userInfo["verification"] as MutableMap<String, Any>
            if (busi["state"].toString() == "1") {
                iv_smrz.visibility = View.GONE
            } else {
                iv_smrz.visibility = View.VISIBLE
            }
        } else {
            iv_smrz.visibility = View.VISIBLE
        }
        // A missing key turns into the text "null", which is not "true", so the car icon stays
        // visible unless the value reads "true" in any case.
        val value = MApplication.userInfo["car_certification"].toString()
        if (value.isNotEmpty() && value.toBoolean()) {
            iv_clrz.visibility = View.GONE
        } else {
            iv_clrz.visibility = View.VISIBLE
        }
        iv_clrz.setOnClickListener {
            startActivity<EditCarActivity>("index" to 0)
            finish()
        }
        iv_smrz.setOnClickListener {
            startActivity<UserAuthenticationActivity>()
            finish()
        }
        iv_close.setOnClickListener {
            finish()
        }
    }
}
