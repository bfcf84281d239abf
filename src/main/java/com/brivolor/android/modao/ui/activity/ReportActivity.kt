/*
 * Feedback form that fills in the phone number from MApplication.userInfo, checks the content and
 * phone on submit, and sends them through UserPresenter.submitFeedback. The presenter replies
 * through MessageView: type 17 from onMapResult confirms and closes the screen, and onFailure
 * shows the presenter's message for any type.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication

import java.util.Calendar

import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds
import unnamed.isValidPhone

class ReportActivity : BaseActivity(), MessageView {
    private val presenter by lazy { UserPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun initViews() {
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.report)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

        // A missing "phone" entry gives an empty field rather than the text "null".
        findViewById<EditText>(ViewIds.et_phone).setText(MApplication.userInfo["phone"]?.toString().orEmpty())
        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            // Trimmed, so content made only of whitespace counts as empty.
            val content = findViewById<EditText>(ViewIds.et_content).text.trim().toString()
            val phone = findViewById<EditText>(ViewIds.et_phone).text.trim().toString()
            // Both checks must pass; the phone must also satisfy isValidPhone, not just be
            // non-empty.
            if (content != "" && phone.isValidPhone) {
                hideKeyboard()

                val map = mutableMapOf<String, Any>().apply {
                    put("content", content)
                    put("phone", phone)
                    // The user id text is joined to the epoch millis, e.g. id 42 at 1700000000000
                    // gives "421700000000000"; a missing id gives a "null" prefix.
                    put("system_mark", MApplication.userInfo["id"].toString() + Calendar.getInstance().timeInMillis)
                }
                submitReport(map)
            } else {
                // With content present, the failed check must be the phone, so the second message
                // also covers a non-empty but invalid number.
                if (content == "") Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show()
                else Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 用户提交意见
     */
    private fun submitReport(map: MutableMap<String, Any>) {
        presenter.submitFeedback(prefs!!,map)
    }

    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when (type) {
            // Only type 17 is handled; other map results are ignored and the screen stays open.
            17 -> {
                Toast.makeText(this, "意见已经提交，谢谢您的反馈", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
