/*
 * Reacts to a picker position change by storing it as the activity's pageIndex, showing that
 * filter title with a trailing drawable in tv_shaixuan, scrolling the list there and highlighting
 * it.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TextShaiXuanAdapter

import unnamed.AddressPickerListener

class ShaiXuanTabListener(
    private val outer: ShaiXuanClickListener,
    private val recyclerView: RecyclerView,
    private val recyclerAdapter: TextShaiXuanAdapter
) : AddressPickerListener {
    override fun onPositionChanged(selectedPosition: Int) {
        outer.activity.pageIndex = selectedPosition
        // selectedPosition must be a valid index into filterTitles, or this lookup throws.
        outer.activity.findViewById<TextView>(R.id.tv_shaixuan).text =
            outer.activity.filterTitles[outer.activity.pageIndex]
        val drawable =
            outer.activity.resources.getDrawable(R.drawable.hsj, null)
        outer.activity.findViewById<TextView>(R.id.tv_shaixuan).setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            drawable,
            null
        )
        recyclerView.scrollToPosition(outer.activity.pageIndex)
        recyclerAdapter.setSelectedPosition(outer.activity.pageIndex)
        // A full rebind lets both the old and the new highlighted rows redraw.
        recyclerAdapter.notifyDataSetChanged()
    }
}
