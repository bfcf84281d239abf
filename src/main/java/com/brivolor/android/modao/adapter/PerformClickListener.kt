/*
 * Forwards a click on any view to the holder's reward button.
 */
package com.brivolor.android.modao.adapter

import android.view.View

class PerformClickListener(val holder: VideoRecyAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.rewardButton!!.performClick()
    }
}
