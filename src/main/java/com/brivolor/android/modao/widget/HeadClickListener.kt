package com.brivolor.android.modao.widget

import android.view.View
import unnamed.ContentView2
import unnamed.DebouncedClickListener

/**
 * With a listener, forwards the item position to onPositionChanged (not debounced). Without one,
 * setting it makes the view clickable, but a click runs no action.
 */
class HeadClickListener(val listener: ContentView2?, val position: Int) : DebouncedClickListener() {
	constructor() : this(null, 0)

	override fun onClick(v: View) {
		if (listener != null) {
			listener.onPositionChanged(position)
		} else {
			super.onClick(v)
		}
	}

	override fun onDebouncedClick(view: View) {
	}
}
