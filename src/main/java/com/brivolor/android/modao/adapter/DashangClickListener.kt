/*
 * Forwards any click to the holder's dashangIcon via performClick, so both views trigger the same
 * handler.
 */
package com.brivolor.android.modao.adapter

import android.view.View

class DashangClickListener(private val viewHolder: Tiktok2Adapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.dashangIcon!!.performClick()
    }
}
