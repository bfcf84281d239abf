package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import unnamed.SwipeTouchListener

/**
 * A button confirmed by sliding its thumb to the right end. SwipeTouchListener moves the thumb and
 * fades the label; a release past nine tenths completes: with autoComplete the thumb stays at the
 * end and the button loads until resetSwipe, else the listener hears of it and the thumb goes back.
 */
class SwipeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    interface SwipeListener {
        fun onSwipeComplete()
    }

    private val thumb = View(context).apply { setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3)) }
    private val label = TextView(context, attrs).apply { gravity = Gravity.CENTER }
    private var dragOffset = 0f
    var autoComplete = false
    var swipeListener: SwipeListener? = null
    var isLoading = false

    init {
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(thumb, LayoutParams(size, LayoutParams.MATCH_PARENT))
        setOnTouchListener(SwipeTouchListener(this))
    }

    companion object {
        @JvmStatic fun getThumb(button: SwipeButton): View? = button.thumb
        @JvmStatic fun getLabel(button: SwipeButton): TextView? = button.label
        @JvmStatic fun getDragOffset(button: SwipeButton) = button.dragOffset
        @JvmStatic fun setDragOffset(button: SwipeButton, offset: Float) { button.dragOffset = offset }
        @JvmStatic fun isAutoComplete(button: SwipeButton) = button.autoComplete
        @JvmStatic fun getSwipeListener(button: SwipeButton) = button.swipeListener
        @JvmStatic fun updateLabel(button: SwipeButton) = button.label.invalidate()

        /** The thumb back where the first move found it, the label shown again. */
        @JvmStatic fun resetThumb(button: SwipeButton) {
            button.thumb.x = button.dragOffset
            button.label.alpha = 1f
        }

        /** Ends the loading that autoComplete began. */
        @JvmStatic fun resetSwipe(button: SwipeButton) {
            button.isLoading = false
            resetThumb(button)
        }

        /** The thumb to the end, loading until resetSwipe, and the listener told. */
        @JvmStatic fun autoComplete(button: SwipeButton) {
            button.thumb.x = (button.width - button.thumb.width).toFloat()
            button.label.alpha = 0f
            button.isLoading = true
            button.swipeListener?.onSwipeComplete()
        }
    }
}
