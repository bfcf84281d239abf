package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.ReleaseItem

/**
 * Passes the row's position on click, or, made with a release row, the row's id, user_id and
 * username to onSearchResult. A null listener does nothing.
 */
class ItemClickListener private constructor(val listener: AddressPickerListener?, val position: Int, val itemData: ReleaseItem?) : View.OnClickListener {
    constructor(listener: AddressPickerListener?, position: Int) : this(listener, position, null)
    constructor(listener: AddressPickerListener?, itemData: ReleaseItem) : this(listener, 0, itemData)

    override fun onClick(it: View?) {
        if (itemData == null) listener?.onPositionChanged(position)
        else listener?.onSearchResult(itemData.id, itemData.user_id, itemData.username)
    }

}
