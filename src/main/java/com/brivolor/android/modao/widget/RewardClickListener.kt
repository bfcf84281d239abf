/*
 * Debounced tap handler that calls showTitle with "rewards" and the feed's id as text, or does
 * nothing when listener is null.
 */
package com.brivolor.android.modao.widget

import android.view.View

import unnamed.ContentView2
import unnamed.DebouncedClickListener

class RewardClickListener constructor(private val listener: ContentView2?, feedResult: Map<String, Any?>) : DebouncedClickListener() {
	private val feedResult: Map<String, Any?> = feedResult

	override fun onDebouncedClick(view: View) {
		listener?.showTitle("rewards", feedResult.get("id").toString())
	}
}
