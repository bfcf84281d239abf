/*
 * Draws a speech-bubble background behind the text in bgColor, and then lets the text view draw
 * its text on top. The bubble is a rounded rectangle that reaches 20px past the padding on every
 * side, plus a triangle pointing down at the horizontal centre.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ArrowTextView : AppCompatTextView {

    /**
     * A null context throws NullPointerException here, before the superclass constructor runs.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * Only read in onDraw, so a new value shows at the next redraw; setting it does not invalidate
     * the view.
     */
    var bgColor = Color.WHITE

    override fun onDraw(canvas: Canvas) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = 2f
        paint.color = bgColor

        val vHeight = height
        val vWidth = width

        val rect = RectF(paddingLeft.toFloat() - 20f,
                paddingTop.toFloat() - 20f,
                (vWidth - paddingRight + 20).toFloat(),
                (vHeight - paddingBottom + 20).toFloat())
        canvas.drawRoundRect(rect, 30f, 30f, paint)
        val path = Path()
        // The triangle runs from the bottom edge up to the padding line. For example, with width
        // 200, height 100 and paddingBottom 30, the tip is at (100,100) and the base runs from
        // (80,70) to (120,70).
        path.moveTo((vWidth / 2).toFloat(), vHeight.toFloat())
        path.lineTo((vWidth / 2 - 20).toFloat(), (vHeight - paddingBottom).toFloat())
        path.lineTo((vWidth / 2 + 20).toFloat(), (vHeight - paddingBottom).toFloat())
        path.close()
        canvas.drawPath(path, paint)
        // This is called last so the text is painted over the bubble.
        super.onDraw(canvas)
    }
}
