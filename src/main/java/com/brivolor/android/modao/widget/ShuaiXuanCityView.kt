/*
 * Shows a titled, wrapping grid of city chips and reports which city was tapped. The layout is
 * inflated on construction, and bindCities then fills the title and passes the "data" entries to a
 * flexbox RecyclerView through ShuaiXuanFlexboxAdapter. The adapter reports a tap as a position,
 * which is mapped back to that entry's "name" and passed to the caller's showCode.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ShuaiXuanFlexboxAdapter

import unnamed.AddressPickerListener

class ShuaiXuanCityView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_shuaixuan_grad, this)
    }

    fun bindCities(itemView: Map<String, Any?>, listener: AddressPickerListener?) {
        findViewById<TextView>(R.id.tv_title).text = itemView["title"].toString()

        // Chips are laid out in rows starting from the left, wrapping as needed and centred
        // vertically within each row.
        var layoutManagers = FlexboxLayoutManager(this.context)
        layoutManagers.flexDirection = FlexDirection.ROW
        layoutManagers.justifyContent = JustifyContent.FLEX_START
        layoutManagers.alignItems = AlignItems.CENTER
        var list = mutableListOf<MutableMap<String, String>>()
        // Entries are copied only when the value's text is non-empty, and the cast expects a list
        // of string maps.
        if (itemView["data"].toString().length > 0) {
            list.addAll(itemView["data"] as MutableList<MutableMap<String, String>>)
        }

        var shuaixuanAdatper = ShuaiXuanFlexboxAdapter(this.context, list)

        findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(true)
            layoutManager = layoutManagers
            adapter = shuaixuanAdatper
            // Passes the name of the tapped city on to the caller's listener
            (adapter as ShuaiXuanFlexboxAdapter).setListener(object : AddressPickerListener {
                override fun onItemChecked(position: Int, checked: Boolean) {
                    // This position indexes the same list that was handed to the adapter, so a tap
                    // on chip 2 sends list[2]["name"].
                    listener?.showCode(list[position]["name"].toString())

                }
            })
        }
    }
}
