/*
 * A DebouncedClickListener subclass whose constructor takes no arguments.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.View
import unnamed.DebouncedClickListener

class TvShowClickListener : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {

    }
}
