package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ProvinceShuaiXuanAdapter
import kotlin.jvm.internal.Ref
import unnamed.AddressPickerListener
import unnamed.ViewIds

/**
 * Applies the chosen filter entry: updates the filter label and moves the list and its adapter to it.
 */
class ShaiXuanListener(
    private val activity: LeaseSearchActivity,
    private val recyclerView2: Ref.ObjectRef<*>,
    private val recyclerAdapter: Ref.ObjectRef<*>
) : AddressPickerListener {

    /**
     * The refs must already hold a RecyclerView and a ProvinceShuaiXuanAdapter, or the casts at
     * the end throw.
     */
    override fun onPositionChanged(position: Int) {
        // Stored on the activity first, and later steps read it back; items must have an entry at
        // this position.
        activity.selectedPosition = position
        activity.findViewById<TextView>(ViewIds.tv_shaixuan)
            .text = activity.items[activity.selectedPosition]
        val drawable = activity.resources.getDrawable(R.drawable.hsj, null)
        activity.findViewById<TextView>(ViewIds.tv_shaixuan)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        (recyclerView2.element as RecyclerView).scrollToPosition(activity.selectedPosition)
        (recyclerAdapter.element as ProvinceShuaiXuanAdapter).setSelectedPosition(activity.selectedPosition)
        (recyclerAdapter.element as ProvinceShuaiXuanAdapter).notifyDataSetChanged()
    }
}
