package com.brivolor.android.modao.widget

import android.view.View
import unnamed.DebouncedClickListener

/**
 * Setting it makes the view clickable, but a click runs no action.
 */
class HeadClickListener : DebouncedClickListener() {
	override fun onDebouncedClick(view: View) {
	}
}
