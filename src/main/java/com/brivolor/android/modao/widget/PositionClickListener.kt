/*
 * On click, calls removeAt with the position fixed at construction; a null listener ignores
 * clicks.
 */
package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener

class PositionClickListener(private val listener: AddressPickerListener?, private val position: Int) : View.OnClickListener {
    override fun onClick(it: View) {
        listener?.removeAt(position)
    }
}
