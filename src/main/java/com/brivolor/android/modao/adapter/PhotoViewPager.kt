/*
 * A ViewPager that, on a wide horizontal drag, asks its listener to hide the keyboard and declines
 * to intercept that move. Otherwise it defers to the stock interception.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import unnamed.AddressPickerListener

class PhotoViewPager : ViewPager {

    var mPrevX: Float = 0f;
    var mTouchSlop = 0
    var listener: AddressPickerListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mPrevX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                val currX = ev.x
                val diff: Float = abs(currX - mPrevX)
                // mTouchSlop starts at 0, which gives a threshold of 180 px from the down position
                // unless it is assigned. For example, a move from x=100 to x=290 has a diff of
                // 190, which is greater than 180.
                if (diff > mTouchSlop + 180) {
                    listener?.hideKeyboard()
                    return false
                }
            }
        }

        var intercepted = false
        // An IllegalArgumentException from the superclass is printed and treated as not
        // intercepted.
        try {
            intercepted = super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return intercepted
    }
}
