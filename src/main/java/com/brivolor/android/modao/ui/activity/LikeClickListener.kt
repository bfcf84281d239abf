/*
 * Debounced click listener used on the like icon; its handler runs an empty body.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import unnamed.DebouncedClickListener

class LikeClickListener : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {

    }
}
