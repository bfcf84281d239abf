/*
 * Shows one ticket entry. The status given at construction picks between two layouts, and bindData
 * copies the price, tips, time and desc values into text views. Those views are found through
 * findCachedView, which keeps findViewById results per id in viewCache. bindData does not check
 * which layout was inflated, so it relies on both layouts having these view ids.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.ViewIds

class MyTicketItemView(context: Context?, val status: Int = 0, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Status is fixed at construction: 0 selects the current-ticket layout and any other value
     * selects the history layout. Rebinding cannot switch layouts.
     */
    init {
        if (status == 0) {
            View.inflate(context, R.layout.view_myticket_item, this)
        } else {
            View.inflate(context, R.layout.view_myticket_history_item, this)
        }
    }

    /**
     * Each value is shown through toString, so a missing key shows the text "null".
     */
    fun bindData(itemview: Map<String, Any>) {
        (findCachedView(ViewIds.tv_price) as TextView).text = itemview["price"].toString()
        (findCachedView(ViewIds.tv_tips) as TextView).text = itemview["tips"].toString()
        (findCachedView(ViewIds.tv_time) as TextView).text = itemview["time"].toString()
        (findCachedView(ViewIds.tv_desc) as TextView).text = itemview["desc"].toString()
        (findCachedView(ViewIds.tv_time) as TextView).text = itemview["time"].toString()
    }

    /**
     * A null lookup is stored but counts as a miss, so ids absent from the layout are searched
     * again on every call.
     */
    var viewCache = HashMap<Int, View?>()
    fun findCachedView(ids: Int): View? {
        var newView = viewCache[ids]
        if (newView == null) {
            newView = findViewById(ids)
            viewCache[ids] = newView
        }
        return newView
    }
}
