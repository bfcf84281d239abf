/*
 * Draws a grey track with a red stretch between two thumbs, each placed at one of the steps in
 * data. stepX spreads the steps evenly across the padded width, and nearestStep maps a touch back
 * to a step. A down event picks the nearer thumb, and moves then snap it to steps without letting
 * it cross the other thumb. Each change calls the listener with both steps' maps, and so does
 * setData.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar over the steps given by [setData] with two thumbs; each thumb stops on a step, and the
 * listener hears the steps at both thumbs whenever one of them moves.
 */
class RangeSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    interface OnBarSlideListener {
        fun onBarSlide(start: MutableMap<String, String>, end: MutableMap<String, String>)
    }

    private var data: MutableList<MutableMap<String, String>> = mutableListOf()
    private var listener: OnBarSlideListener? = null
    var startIndex = 0
        private set
    var endIndex = 0
        private set
    /**
     * -1 when no thumb is held, 0 for the start thumb and 1 for the end thumb.
     */
    private var dragging = -1

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#666666"); strokeWidth = 3 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EE0001"); strokeWidth = 3 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setBarSlideListener(listener: OnBarSlideListener?) {
        this.listener = listener
    }

    /** The thumbs start at the first and the last step. */
    fun setData(data: MutableList<MutableMap<String, String>>) {
        this.data = data
        startIndex = 0
        // With empty data, both thumbs sit at 0.
        endIndex = maxOf(0, data.size - 1)
        notifySlide()
        invalidate()
    }

    private fun notifySlide() {
        // The listener gets the list's own map objects and is not called when the list is empty.
        if (data.isNotEmpty()) listener?.onBarSlide(data[startIndex], data[endIndex])
    }

    private fun stepX(index: Int): Float {
        val left = paddingLeft + thumbRadius
        val span = width - paddingRight - thumbRadius - left
        // With a 400 px width, no padding and density 2, the radius is 20, the left is 20 and the
        // span is 360. With 5 steps, index 2 sits at 20 + 360*2/4 = 200.
        return if (data.size < 2) left else left + span * index / (data.size - 1)
    }

    /**
     * This is a linear scan. A tie goes to the lower index, since minByOrNull keeps the first
     * minimum.
     */
    private fun nearestStep(x: Float): Int = (0 until maxOf(1, data.size)).minByOrNull { Math.abs(stepX(it) - x) } ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height fits exactly one thumb diameter plus vertical padding.
        val height = (2 * thumbRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(stepX(0), cy, stepX(maxOf(0, data.size - 1)), cy, barPaint)
        canvas.drawLine(stepX(startIndex), cy, stepX(endIndex), cy, rangePaint)
        canvas.drawCircle(stepX(startIndex), cy, thumbRadius, thumbPaint)
        canvas.drawCircle(stepX(endIndex), cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no data, events are left to the parent.
        if (data.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb nearer the touch is the one that moves.
                dragging = if (Math.abs(event.x - stepX(startIndex)) <= Math.abs(event.x - stepX(endIndex))) 0 else 1
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val step = nearestStep(event.x)
                // When both thumbs share a step, the direction of the drag picks the one that moves.
                if (startIndex == endIndex) dragging = if (step > endIndex) 1 else if (step < startIndex) 0 else dragging
                // The start thumb never passes the end thumb, and the reverse holds too. Staying
                // on the same step sends no callback.
                if (dragging == 0 && step <= endIndex && step != startIndex) {
                    startIndex = step
                    notifySlide()
                    invalidate()
                } else if (dragging == 1 && step >= startIndex && step != endIndex) {
                    endIndex = step
                    notifySlide()
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        return true
    }
}
