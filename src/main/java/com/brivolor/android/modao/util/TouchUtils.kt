/*
 * Hit-tests points against a View, either against its right edge or against its bounds on screen.
 */
package com.brivolor.android.modao.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

object TouchUtils {
    fun isTouchOutsideInitialPosition(event:MotionEvent,view: View): Boolean {
        return event.x > view.x + view.width
    }

    fun isInViewZone(view: View, x: Double, y: Double): Boolean {
        val mChangeImageBackgroundRect = Rect()
        view.getDrawingRect(mChangeImageBackgroundRect)
        val location = IntArray(2)
        // The rect is moved to screen coordinates, so x and y must be screen positions, such as
        // raw touch coordinates.
        view.getLocationOnScreen(location)
        mChangeImageBackgroundRect.left = location[0]
        mChangeImageBackgroundRect.top = location[1]
        mChangeImageBackgroundRect.right += location[0]
        mChangeImageBackgroundRect.bottom += location[1]
        return mChangeImageBackgroundRect.contains(x.toInt(), y.toInt())
    }
}
