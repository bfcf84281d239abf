/*
 * Debounced click listener used on the share icon; its handler runs an empty body.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import unnamed.DebouncedClickListener

class ShareClickListener : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {

    }
}
