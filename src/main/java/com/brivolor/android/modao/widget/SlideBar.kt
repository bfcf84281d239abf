/*
 * Splits the view's height into 26 equal bands, one per letter from A to Z, and draws each letter
 * centred in its band. A touch maps its y position to a band index. Down and move events report
 * that band's letter, and up or cancel reports the end.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 字母索引侧边栏：按下或滑过某个字母时回调该字母，抬起时回调结束
 */
class SlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnSectionChangeListener {
        fun onSectionChanged(firstLetter: String)
        fun onSectionEnd()
    }

    /**
     * There are 26 entries, one band each.
     */
    private val sections = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        // 12 is taken in sp, so the letters scale with the user's font size.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: OnSectionChangeListener? = null

    fun setOnSectionChangeListener(listener: OnSectionChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sectionHeight = height.toFloat() / sections.size
        // Each baseline sits at the band's top plus half of the band height plus the text size.
        // For example, bands of 30px and a 24px text size put A's baseline at 27.
        sections.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, sectionHeight * i + (sectionHeight + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Before layout the height is 0, and this guard keeps the division below from
                // running.
                if (height > 0) {
                    // For example, y 130 on a 520px view gives 130/520*26 = 6.5, which becomes 6,
                    // so the letter is G. A finger dragged above or below the view is clamped to A
                    // or Z.
                    val index = (event.y / height * sections.size).toInt().coerceIn(0, sections.size - 1)
                    listener?.onSectionChanged(sections[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onSectionEnd()
        }
        // Consuming every event, down included, keeps the move and up events coming to this view.
        return true
    }
}
