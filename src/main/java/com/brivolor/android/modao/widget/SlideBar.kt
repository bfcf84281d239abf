package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letters A to Z down the side of a list sorted by first letter: touching or sliding over a
 * letter tells the listener that letter, and lifting the finger ends the section.
 */
class SlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    interface OnSectionChangeListener {
        fun onSectionChanged(firstLetter: String)
        fun onSectionEnd()
    }

    private val sections = ('A'..'Z').map { it.toString() }
    private var listener: OnSectionChangeListener? = null
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnSectionChangeListener(listener: OnSectionChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = height.toFloat() / sections.size
        sections.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / height * sections.size).toInt().coerceIn(0, sections.size - 1)
                if (index != current) {
                    current = index
                    listener?.onSectionChanged(sections[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.onSectionEnd()
            }
        }
        return true
    }
}
