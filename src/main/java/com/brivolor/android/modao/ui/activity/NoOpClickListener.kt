package com.brivolor.android.modao.ui.activity

import android.view.View

/**
 * Setting it makes a view clickable, so taps stop there without effect.
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // Clicks are consumed without any action
    }
}
