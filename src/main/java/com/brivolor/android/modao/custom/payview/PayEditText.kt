/*
 * Shows six equal-width boxes that mirror a password built one value at a time. append adds to a
 * buffer and puts a dot in the box at the new length. deleteLast removes the last character and
 * clears that box. The two methods change the buffer and the boxes together, and getPassword reads
 * the buffer.
 */
package com.brivolor.android.modao.custom.payview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Six boxes for a payment password typed on [PasswordKeyBoard]: each typed digit shows as a dot,
 * and the listener hears the password once all six are in.
 */
class PayEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface PasswordListener {
        fun onPasswordComplete(password: String)
    }

    private val length = 6
    private val password = StringBuilder()
    private var listener: PasswordListener? = null
    private val boxes = List(length) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#333333"))
        }
    }

    init {
        orientation = HORIZONTAL
        val margin = (4 * resources.displayMetrics.density).toInt()
        for (box in boxes) {
            addView(box, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(margin, 0, margin, 0) })
        }
    }

    fun setListener(listener: PasswordListener?) {
        this.listener = listener
    }

    fun getPassword(): String = password.toString()

    fun append(value: String) {
        // Once six characters are in, further appends are dropped, so the listener fires once each
        // time the sixth character is added.
        if (password.length >= length) return
        password.append(value)
        // The box index is the new length minus one; for example, the third character fills
        // boxes[2].
        boxes[password.length - 1].text = "●"
        if (password.length == length) listener?.onPasswordComplete(password.toString())
    }

    fun deleteLast() {
        if (password.isEmpty()) return
        password.deleteCharAt(password.length - 1)
        // After the removal, the new length is the index of the box that held the removed
        // character; for example, going from 3 to 2 clears boxes[2].
        boxes[password.length].text = ""
    }
}
