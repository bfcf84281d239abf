package com.brivolor.android.modao.widget

import android.view.View

import unnamed.ContentView2

/**
 * Not debounced. Repeated taps just call hideKeyboard again.
 */
class TitleClickListener constructor(private val listener: ContentView2?) : View.OnClickListener {
	override fun onClick(v: View?) {
		listener?.hideKeyboard()
	}

}
