/*
 * Clips the relative layout's children to a rounded rectangle inside its padding, using the radius
 * from the shared styleable attribute, which defaults to 10px. A filter for anti-aliasing and
 * bitmap filtering is set only when the radius is positive.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

class CustomRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout, defStyleAttr, 0)
        cornerRadius = t.getDimension(0, 10f)
        t.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With a radius of zero or less, neither the filter nor the clip is applied, and children
        // draw unclipped.
        if (cornerRadius > 0) {
            val path = Path()
            val rect = RectF(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat()
            )
            // A new filter is created on each draw pass, inside this branch.
            val filter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.drawFilter = filter
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Only children drawn by super.dispatchDraw are limited to this shape.
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }
}
