package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A list row whose menu is shown by sliding the row aside. At most one row is open at a time:
 * getOpened() gives it, and close() slides it back.
 */
class SwipeMenuLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun close() {
        scrollTo(0, 0)
        if (opened === this) opened = null
    }

    companion object {
        private var opened: SwipeMenuLayout? = null

        @JvmStatic
        fun getOpened(): SwipeMenuLayout? = opened
    }
}
