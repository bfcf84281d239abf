/*
 * Passes a click on to the listener's onTabSelected with the stored position, and does nothing
 * when no listener was given.
 */
package com.brivolor.android.modao.widget

import android.view.View

import unnamed.ContentView2

class CloseClickListener constructor(
    val listener: ContentView2?,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (listener != null) {
           listener.onTabSelected(position)
        }
    }
}
