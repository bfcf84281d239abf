/*
 * On each scroll-state change, the first visible row of the target list becomes the activity's
 * kind index, and the adapter's selection is moved to follow it.
 */
package com.brivolor.android.modao.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.adapter.ProvinceShuaiXuanAdapter

internal class ProvinceScrollListener(private val target: RecyclerView, private val clickListener: PopupCityClickListener, private val recyclerAdapter: RecyclerView.Adapter<*>) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Reads the target list rather than the recyclerView argument. The cast throws unless the
        // target uses a LinearLayoutManager.
        val layoutManager = target.layoutManager as LinearLayoutManager
        clickListener.activity.kindIndex = layoutManager.findFirstVisibleItemPosition()

        // Rows 0 and 1 leave the selection unchanged. For example, first visible row 4 selects
        // position 3 and then redraws the whole list.
        if (clickListener.activity.kindIndex > 1) {
            val proAdapter = recyclerAdapter as ProvinceShuaiXuanAdapter
            proAdapter.setSelectedPosition(clickListener.activity.kindIndex - 1)
            proAdapter.notifyDataSetChanged()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

    }
}
