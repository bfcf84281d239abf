package com.brivolor.android.modao.widget

import android.view.View

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem

/**
 * Debounced. Forwards the item's releaseId, user_id and user_name to onSearchResult, and does
 * nothing when listener is null.
 */
class ItemClickListener constructor(private val listener: ContentView2?, itemData: ReleaseItem) : DebouncedClickListener() {
	private val itemData: ReleaseItem = itemData

	override fun onDebouncedClick(view: View) {
		listener?.onSearchResult(itemData.releaseId,itemData.user_id,itemData.user_name)
	}
}
