/*
 * Renders one selectable chip: bindFlexboxItem shows its "name", colours it by its "checked" flag
 * and forwards taps with the position to the listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R

import org.jetbrains.anko.textColor

import unnamed.AddressPickerListener

class ShuaiXuanFlexboxView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_shuaixuan_flexbox, this)
    }

    fun bindFlexboxItem(itemView: Map<String, String>, position: Int, listener: AddressPickerListener?) {
        findViewById<TextView>(R.id.tv_title).text = itemView["name"].toString()
        // Only the exact string "1" counts as checked, so a missing key counts as unchecked.
        if (itemView["checked"] == "1") {
            findViewById<TextView>(R.id.tv_title).textColor = Color.parseColor("#CCCCCC")
        } else {
            findViewById<TextView>(R.id.tv_title).textColor = Color.parseColor("#666666")
        }

        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            // Sends the opposite of the current state, so a checked chip reports false. The colour
            // stays the same until the chip is bound again.
            listener?.onItemChecked(position, itemView["checked"] != "1")
        }

    }

}
