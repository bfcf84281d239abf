/*
 * Clips the image view's drawing to a rounded rectangle inside its padding, with anti-aliasing and
 * bitmap filtering on. The radius comes from the first attribute of the CustomLinearLayout
 * styleable. The same clip is applied in onDraw and in dispatchDraw.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.brivolor.android.modao.R

class CustomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr){

    var cornerRadius: Float
    var drawFilter : PaintFlagsDrawFilter

    init {
        // Uses the CustomLinearLayout styleable, so the three rounded views here read their radius
        // from the same attribute set.
        val t = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout, defStyleAttr, 0)
        // Index 0 of that styleable gives the radius. It defaults to 10px when the attribute is
        // not set.
        cornerRadius = t.getDimension(0, 10f)
        t.recycle()
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every paint drawn
        // through the canvas, which softens the clipped edge.
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawFilter = drawFilter
        // A radius of zero or less skips the clip, so the content is drawn as a plain rectangle.
        if (cornerRadius > 0) {
            val path = Path()
            val rect= RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
            // The path is rebuilt from the current size and padding on each draw, so changes to
            // size or padding apply at the next frame.
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        // The image is drawn here, so it needs the same filter and rounded clip before super.
        canvas.drawFilter = drawFilter
        if (cornerRadius > 0) {
            val path = Path()
            val rect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
