/*
 * Shows a numeric keypad that types into a password field. The keyboard reports each press by its
 * position, and the activity either appends a digit to the field or deletes the field's last
 * character. The field's completion callback shows the entered password in a toast.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.payview.PasswordKeyBoard
import com.brivolor.android.modao.custom.payview.PayEditText
import com.brivolor.android.modao.util.LogUtil
import kotlinx.android.synthetic.main.activity_pay_password.*

class PayPasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_password
    }

    // Twelve labels in grid order. Position 9 is the blank key and position 11 is the delete key,
    // and the press handler below relies on this order.
    private val keys = mutableListOf(1.toString(), 2.toString(), 3.toString(),
        4.toString(), 5.toString(), 6.toString(),
        7.toString(), 8.toString(), 9.toString(),
        "", 0.toString(), "X")

    override fun initView() {
        keyborad.setKeys(keys)
        payedit.setListener(object : PayEditText.PasswordListener {
            override fun onPasswordComplete(password: String) {
                val toast = Toast.makeText(this@PayPasswordActivity, "您的密码是：$password", Toast.LENGTH_SHORT)
                toast.show()
            }

        })
        keyborad.setListener(object : PasswordKeyBoard.KeyListener {
            override fun onKeyPressed(position: Int, value: String) {
                LogUtil.e("key pressed >>>>value")
                // Digits sit at positions 0–8 and 10; for example, position 10 carries "0".
                // Position 9 (blank) matches neither branch, so it does nothing.
                if (position < 11 && position != 9) {
                    // 数字键
                    payedit.append(value)
                } else if (position == 11) {
                    payedit.deleteLast()
                }
            }
        })
    }
}
