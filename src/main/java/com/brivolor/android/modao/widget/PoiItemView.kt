/*
 * Inflates a list row layout into itself and fills it from a string-keyed map: name text, an
 * address line that collapses when empty, a selection marker, and a row click handler carrying the
 * row position.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.AddressPickerListener
import unnamed.ViewIds

class PoiItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_poi_item, this)
    }
    /**
     * Values pass through toString(), so a missing key shows the text "null"; only an exact empty
     * string hides the address.
     */
    fun bindData(result:Map<String, Any?>, position: Int, listener: AddressPickerListener?) {
        findViewById<TextView>(ViewIds.tv_name).text = result["name"].toString()
        val address = result["address"].toString()
        if (address == "") {
            findViewById<TextView>(ViewIds.tv_address).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_address).text = address
            findViewById<TextView>(ViewIds.tv_address).visibility = View.VISIBLE
        }
        // Each bind replaces the listener, so a reused row reports its latest position.
        findViewById<RelativeLayout>(ViewIds.rl_main).setOnClickListener(PositionClickListener(listener, position))
        if (result["selected"].toString() == "1") {
            findViewById<ImageView>(ViewIds.iv_select).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the marker's space, so rows stay aligned; only the string "1" shows
            // it.
            findViewById<ImageView>(ViewIds.iv_select).visibility = View.INVISIBLE
        }
    }
}
