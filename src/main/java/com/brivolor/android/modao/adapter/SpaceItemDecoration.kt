package com.brivolor.android.modao.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid of spanCount columns: space px below each row, shared out evenly between
 * the columns.
 */
class SpaceItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
            ?: parent.getChildLayoutPosition(view)
        val column = position.coerceAtLeast(0) % spanCount
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
