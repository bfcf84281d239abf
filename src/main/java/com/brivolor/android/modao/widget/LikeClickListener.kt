/*
 * Debounced click listener that reports the release item's id and list position to
 * listener.showCount, and does nothing when the listener is null.
 */
package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem

class LikeClickListener(val listener: AddressPickerListener?, val itemData: ReleaseItem, val position: Int) : DebouncedClickListener() {
	override fun onDebouncedClick(view: View) {
		listener?.showCount(itemData.id, position)
	}
}
