package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem

/**
 * Passes the row's position on click. For a release item it is debounced and forwards the item's
 * id, user_id and username to onSearchResult instead. A null listener does nothing.
 */
class ItemClickListener(val listener: AddressPickerListener?, val position: Int) : DebouncedClickListener() {
    private var itemData: ReleaseItem? = null

    constructor(listener: ContentView2?, itemData: ReleaseItem) : this(listener, -1) {
        this.itemData = itemData
    }

    override fun onClick(it: View) {
        if (itemData == null) {
            listener?.onPositionChanged(position)
        } else {
            super.onClick(it)
        }
    }

    override fun onDebouncedClick(view: View) {
        val item = itemData ?: return
        listener?.onSearchResult(item.id, item.user_id, item.username)
    }
}
