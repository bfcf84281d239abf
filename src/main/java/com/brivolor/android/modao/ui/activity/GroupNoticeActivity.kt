/*
 * Shows a group notice from the "desc" extra and, when "isedit" is true, lets the user edit and
 * save it. Saving sends the text as "description" through updateGroup. A reply with type 1 shows a
 * success toast and closes the screen, and any failure shows its message.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import org.jetbrains.anko.toast
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.ViewIds

class GroupNoticeActivity: BaseActivity(), ResultView {
    val presenter: QrCodePresenter by lazy {QrCodePresenter(this)}
    val groupId by lazy { intent.getStringExtra("groupId") }
    val desc by lazy { intent.getStringExtra("desc") }
    val isEdit by lazy { intent.getBooleanExtra("isedit",false) }
    override fun getLayoutId(): Int {
        return R.layout.activity_group_notice
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(ViewIds.headerTitle)
        tvTitle.text = "群公告"
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        // Without isedit, the save button is left as the layout defines it with no click handler,
        // and the field is disabled.
        if (isEdit) {
            findViewById<TextView>(ViewIds.tv_right).text = "保存"
            findViewById<TextView>(ViewIds.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_right).setOnClickListener {
                // Only the description is sent; no other group field is put in the update map.
                val map = mutableMapOf<String, Any>()
                map["description"] = findViewById<EditText>(ViewIds.et_content).text.toString()
                presenter.updateGroup(prefs!!, groupId, map)
            }
            findViewById<EditText>(ViewIds.et_content).isEnabled = true
        } else  {
            findViewById<EditText>(ViewIds.et_content).isEnabled = false
        }
        findViewById<EditText>(ViewIds.et_content).setText(desc)
    }

    override fun onFailure(type: Int, msg: String) {
        toast(msg)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 1) {
            toast("修改成功")
            finish()
        }

    }

}
