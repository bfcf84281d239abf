/*
 * Follows drags by raw screen Y measured from the down point. onInterceptTouchEvent takes the
 * gesture from children once the finger has moved down past the touch slop; onTouchEvent then
 * moves the panel and passes each offset and alpha to the listener, and on release either reports
 * onClose or snaps the panel back.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

/**
 * A bottom panel the finger drags down: it follows the finger and fades as it goes; let go past a
 * third of its height it reports onClose, otherwise it springs back.
 */
class FingerViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnAlphaChangeListener {
        fun onAlphaChanged(alpha: Float)
        fun onTranslationChanged(translationY: Float)
        fun onClose()
    }

    private var listener: OnAlphaChangeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    fun setOnAlphaChangeListener(listener: OnAlphaChangeListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) downY = ev.rawY
        // Only downward moves beyond the slop are taken; upward moves and taps stay with the
        // children.
        return ev.action == MotionEvent.ACTION_MOVE && ev.rawY - downY > touchSlop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            // Clamped at 0 so the panel never rises above its resting place.
            MotionEvent.ACTION_MOVE -> moveTo(Math.max(0f, event.rawY - downY))
            // With a 600px panel, releasing past 200px calls onClose and leaves the panel where it
            // is; otherwise it jumps back to 0 with no animation.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (translationY > height / 3f) listener?.onClose() else moveTo(0f)
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    private fun moveTo(dy: Float) {
        translationY = dy
        // Alpha falls linearly with the offset: 300px down on a 600px panel gives 0.5; a height of
        // 0 keeps it opaque.
        alpha = if (height > 0) 1 - dy / height else 1f
        listener?.onTranslationChanged(dy)
        listener?.onAlphaChanged(alpha)
    }
}
