/*
 * Keeps the filter list's highlight in step with scrolling: on every scroll-state change, the
 * first visible item of the target list becomes the activity's pageIndex and the adapter's
 * selected position.
 */
package com.brivolor.android.modao.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.adapter.TextShaiXuanAdapter

class ShaiXuanScrollListener(
    private val target: RecyclerView,
    private val outer: ShaiXuanClickListener,
    private val recyclerAdapter: TextShaiXuanAdapter,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The cast requires target to use a LinearLayoutManager, otherwise it throws
        // ClassCastException.
        val firstVisibleItemPosition =
            (target.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        outer.activity.pageIndex = firstVisibleItemPosition
        recyclerAdapter.setSelectedPosition(outer.activity.pageIndex)
        recyclerAdapter.notifyDataSetChanged()
    }
}
