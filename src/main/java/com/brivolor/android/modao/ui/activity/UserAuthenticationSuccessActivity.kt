/*
 * Shows the verified identity from the "data" map extra: the real name, the ID number nested under
 * "id_card", and the phone number.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_real_name_success.*

class UserAuthenticationSuccessActivity : BaseActivity() {

    // The cast happens on first access in initView, so the extra must be a serializable map.
    val dataMap: Map<String, Any> by lazy { intent.getSerializableExtra("data") as MutableMap<String, Any> }

    override fun getLayoutId(): Int = R.layout.activity_real_name_success

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        headerTitle.text = getString(R.string.smrz)
        tv_name.text = dataMap["real_name"].toString()
        // "id_card" must itself be a map that holds "number".
        tv_id.text = (dataMap["id_card"] as MutableMap<String, Any>)["number"].toString()
        tv_phone.text = dataMap["phone_number"].toString()
    }
}
