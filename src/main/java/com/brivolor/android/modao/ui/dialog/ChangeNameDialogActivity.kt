/*
 * Shows a centered name-editing dialog. The title and text field are prefilled from the "tips" and
 * "name" extras. Confirming returns the trimmed text under "name" with RESULT_OK. Blank input
 * shows a short toast and keeps the dialog open.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_change_name.*

class ChangeNameDialogActivity : BaseActivity() {
    //创建name属性，使用委托属性

    val name: String by lazy {
        intent.getStringExtra("name")
    }

    val tips: String by lazy {
        intent.getStringExtra("tips")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_name
    }

    override fun initView() {
        setFinishOnTouchOutside(false)
        setupDialogWindow(Gravity.CENTER)

        tv_cancel.setOnClickListener {
            finish()
        }

        // An empty tips string keeps the layout's default title, and an empty name leaves the
        // field as laid out.
        if (tips.isNotEmpty()) {
            tv_title.text = tips
        }

        if (name.isNotEmpty()) {
            tv_name.setText(name)
        }
        tv_confirm.setOnClickListener {
            val edit = tv_name.text
            // For example, "  abc " is returned as "abc", while input of only spaces trims to
            // empty and is rejected.
            if (edit.trim().isEmpty()) {
                Toast.makeText(this, "编辑内容不能为空", Toast.LENGTH_SHORT).show()
            } else {
                val data = intent
                data.putExtra("name", edit.trim().toString())
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
