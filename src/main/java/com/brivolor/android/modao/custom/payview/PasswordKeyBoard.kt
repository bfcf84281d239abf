/*
 * Keypad built in code as a three-column GridLayout. setKeys removes all keys and adds one centred
 * white text cell per entry, each 56dp high with an equal share of the row width. A tap on a cell
 * reports the key's index in the given list and its text to the current listener. With no listener
 * set, taps do nothing.
 */
package com.brivolor.android.modao.custom.payview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView

/**
 * A keypad of the keys given to [setKeys], three to a row; a tap tells the listener the key's
 * position and its text.
 */
class PasswordKeyBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridLayout(context, attrs, defStyleAttr) {

    interface KeyListener {
        fun onKeyPressed(position: Int, value: String)
    }

    private var listener: KeyListener? = null

    init {
        columnCount = 3
    }

    fun setListener(listener: KeyListener?) {
        this.listener = listener
    }

    fun setKeys(keys: List<String>) {
        removeAllViews()
        // Converts 56dp to pixels for this screen; for example, density 2 gives 112 px.
        val height = (56 * resources.displayMetrics.density).toInt()
        keys.forEachIndexed { position, key ->
            val keyView = TextView(context)
            keyView.text = key
            keyView.textSize = 22f
            keyView.gravity = Gravity.CENTER
            keyView.setTextColor(Color.WHITE)
            keyView.setOnClickListener { listener?.onKeyPressed(position, key) }
            // Width 0 with column weight 1 splits each row evenly among its three columns.
            val params = LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f))
            params.width = 0
            params.height = height
            addView(keyView, params)
        }
    }
}
