/*
 * Clips the layout's children to a rounded rectangle inside its padding. The radius is read from
 * the shared styleable attribute, with a default of 10px. Before each child pass it switches the
 * view to a software layer and sets an anti-aliasing and bitmap-filtering draw filter. Only
 * dispatchDraw is overridden, so the layout's own background is not clipped.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brivolor.android.modao.R

class CustomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var cornerRadius: Float
    var drawFilter : PaintFlagsDrawFilter

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout, defStyleAttr, 0)
        cornerRadius = t.getDimension(0, 10f)
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        t.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Sets the software layer type on every child draw pass, ahead of the filter and the clip.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas.drawFilter = drawFilter
        if (cornerRadius > 0) {
            val path = Path()
            // The fill type is only read; the path keeps its default fill type.
            path.fillType
            val type = Path.FillType.INVERSE_WINDING
            val rect= RectF(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat()
            )
            // For example, with a 300x200 view and padding 10, the rect is (10,10,290,190), and
            // children are cut at its rounded corners.
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }
}
