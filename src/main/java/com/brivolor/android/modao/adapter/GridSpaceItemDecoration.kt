package com.brivolor.android.modao.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of [spanCount] columns: [columnSpacing] px between
 * columns and [rowSpacing] px between rows, none at the outer edges.
 */
class GridSpaceItemDecoration(private val spanCount: Int, private val rowSpacing: Int, private val columnSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = column * columnSpacing / spanCount
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        outRect.top = if (position >= spanCount) rowSpacing else 0
    }
}
