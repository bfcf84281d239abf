package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ProvinceShuaiXuanAdapter
import unnamed.AddressPickerListener
import unnamed.ViewIds

/**
 * Applies the chosen province: shows it in the city label and moves the city list and its adapter to it.
 */
class ShaiXuanListener(
    private val activity: LeaseSearchActivity,
    private val recyclerView2: RecyclerView,
    private val recyclerAdapter: ProvinceShuaiXuanAdapter
) : AddressPickerListener {

    override fun onPositionChanged(position: Int) {
        // Stored on the activity first, and later steps read it back; cityGroups must have an
        // entry at this position.
        activity.kindIndex = position
        activity.findViewById<TextView>(ViewIds.tv_csqy)
            .text = activity.cityGroups[activity.kindIndex]["title"].toString()
        val drawable = activity.resources.getDrawable(R.drawable.hsj, null)
        activity.findViewById<TextView>(ViewIds.tv_csqy)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        recyclerView2.scrollToPosition(activity.kindIndex)
        recyclerAdapter.setSelectedPosition(activity.kindIndex)
        recyclerAdapter.notifyDataSetChanged()
    }
}
