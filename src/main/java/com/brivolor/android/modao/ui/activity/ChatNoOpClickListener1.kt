/*
 * Shared click listener object whose onClick ignores the clicked view entirely.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View

object ChatNoOpClickListener1 : View.OnClickListener {
    override fun onClick(v: View) {// no-op
    }
}
