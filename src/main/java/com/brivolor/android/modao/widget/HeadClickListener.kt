package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener

/**
 * Forwards the item position to onPositionChanged. Without a listener (the no-argument form) it
 * makes the view clickable, but a click runs no action.
 */
class HeadClickListener(val listener: AddressPickerListener? = null, val position: Int = 0) : DebouncedClickListener() {
	override fun onDebouncedClick(view: View) {
		listener?.onPositionChanged(position)
	}
}
