package com.brivolor.android.modao.widget

import android.view.View

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem

/**
 * Debounced. Passes the row's releaseId and position to showCount, and does nothing when listener
 * is null.
 */
class LikeClickListener constructor(private val listener: ContentView2?, itemData: ReleaseItem, position: Int) : DebouncedClickListener() {
	private val itemData: ReleaseItem = itemData
	private val position: Int = position

	override fun onDebouncedClick(view: View) {
		listener?.showCount(itemData.releaseId, position)

	}

}
