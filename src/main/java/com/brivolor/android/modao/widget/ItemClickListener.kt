package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener

/**
 * Passes the row's position on click. A null listener does nothing.
 */
class ItemClickListener(val listener: AddressPickerListener?, val position: Int) : View.OnClickListener {
    override fun onClick(it: View?) {
        listener?.onPositionChanged(position)
    }

}
