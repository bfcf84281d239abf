/*
 * Debounced click listener that asks the optional listener to hide the keyboard; with a null
 * listener it does nothing.
 */
package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener

class TitleClickListener(val listener: AddressPickerListener?) : DebouncedClickListener() {
	override fun onDebouncedClick(view: View) {
		listener?.hideKeyboard()
	}
}
