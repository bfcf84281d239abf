/*
 * Draws five stars as grey shapes, then repaints each star in yellow through a clip rectangle as
 * wide as its share of the rating. A rating of 3.5 fills stars 0 to 2, half of star 3 and none of
 * star 4. The star size is the smaller of one fifth of the inner width and the inner height.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Five stars filled up to [star] (halves and other fractions are filled in part).
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var star = 0f
        private set

    private val starCount = 5
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#666666") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFC300") }

    fun setStar(star: Float) {
        // Values outside 0 to 5 are clamped, so -1 becomes 0 and 7 becomes 5.
        this.star = star.coerceIn(0f, starCount.toFloat())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each star's cell is 14 dp square.
        val size = (14 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * starCount + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf((width - paddingLeft - paddingRight) / starCount.toFloat(), (height - paddingTop - paddingBottom).toFloat())
        // No stars are drawn when the padding leaves no room.
        if (size <= 0f) return
        for (i in 0 until starCount) {
            val path = starPath(paddingLeft + i * size + size / 2, paddingTop + size / 2, size / 2)
            canvas.drawPath(path, emptyPaint)
            // With a rating of 3.5, i of 3 gives 0.5, so only the left half of star 3 is clipped
            // in. Stars with 0 are skipped.
            val fill = (star - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(paddingLeft + i * size, paddingTop.toFloat(), paddingLeft + (i + fill) * size, paddingTop + size)
                canvas.drawPath(path, fillPaint)
                canvas.restore()
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, radius: Float): Path {
        val path = Path()
        for (k in 0 until 10) {
            // Ten points alternate between the outer radius and 0.4 of it for the inner corners.
            val r = if (k % 2 == 0) radius else radius * 0.4f
            // The points are 36 degrees apart and start at -90 degrees, so the first tip points
            // straight up.
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }
}
