/*
 * Handles a debounced click by dismissing the popup window held by the outer listener's activity.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View

import unnamed.DebouncedClickListener

class DismissClickListener(
    private val outer: ShaiXuanClickListener,
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        outer.activity.popupWindow.dismiss()
    }
}
