package com.brivolor.android.modao.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page (onLoadMore) when a scroll stops with the last row of a
 * LinearLayoutManager list in view.
 */
abstract class LoadMoreRecycler : RecyclerView.OnScrollListener() {

    abstract fun onLoadMore()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.itemCount > 0 &&
            manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
            onLoadMore()
        }
    }
}
