package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper
import unnamed.ItemClickListener

/**
 * Shows its views one at a time and rolls on to the next every few seconds while scrolling; a tap
 * reports the shown view and its position.
 */
class EasyLayoutScroll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    fun setEasyViews(views: List<View>) {
        removeAllViews()
        views.forEach { addView(it) }
    }

    fun startScroll() = startFlipping()

    fun stopScroll() = stopFlipping()

    fun setOnItemClickListener(listener: ItemClickListener) {
        setOnClickListener { listener.onItemClick(displayedChild, currentView) }
    }
}
