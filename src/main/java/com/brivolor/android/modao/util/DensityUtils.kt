/*
 * Converts dp to pixels and pixels to sp from the display metrics, and gives the screen width in
 * pixels.
 */
package com.brivolor.android.modao.util

import android.content.Context
import android.content.res.Resources

object DensityUtils {

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 is 13.75
        // and gives 14.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun pxToSp(resources: Resources, px: Float): Float {
        return px / resources.displayMetrics.scaledDensity
    }
}
