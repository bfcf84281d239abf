/*
 * Switches between the list and a separate empty view from the adapter's item count. A data
 * observer is moved along with each adapter and rechecks the count on change, insert and remove
 * events. setEmptyView can also insert the empty view into this list's parent with copied layout
 * params. The check does nothing until an empty view is set.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that shows an empty view in its place while its adapter has no items.
 */
class CustomRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    /**
     * Moves and item changes leave the count unchanged, so only these three events need a recheck.
     */
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = checkIfEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = checkIfEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = checkIfEmpty()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The old adapter's observer is removed first, so that adapter can no longer toggle
        // visibility.
        getAdapter()?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        checkIfEmpty()
    }

    /**
     * A view that is in no layout yet is put beside this list, with a copy of its layout params.
     */
    fun setEmptyView(view: View) {
        emptyView = view
        val group = parent as? ViewGroup
        if (view.parent == null && group != null) {
            // Copying the params gives the empty view the same size, margins and constraints as
            // the list.
            val params = when (val lp = layoutParams) {
                is ConstraintLayout.LayoutParams -> ConstraintLayout.LayoutParams(lp)
                is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(lp)
                else -> ViewGroup.LayoutParams(lp)
            }
            // The empty view is placed directly after this list in the parent's child order.
            group.addView(view, group.indexOfChild(this) + 1, params)
        }
        checkIfEmpty()
    }

    private fun checkIfEmpty() {
        val view = emptyView ?: return
        // A null adapter counts as empty.
        val empty = (adapter?.itemCount ?: 0) == 0
        view.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
