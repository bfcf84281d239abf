/*
 * Inflates a category row layout and binds a title plus a click handler to it. The click handler
 * reports the row's position to an AddressPickerListener through a DebouncedClickListener.
 * Children are resolved lazily by find into viewCache, which only works after the init block has
 * inflated the layout.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolor.android.modao.R
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.ViewIds

class LeaseCategoryView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Created on the first find call and maps a view id to the child found for it.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_lease_category, this)
    }

    fun bindCategory(title: String, position: Int, listener: AddressPickerListener?) {
        val tvTitle: TextView = find(ViewIds.tv_title)
        val clMain: ConstraintLayout = find(ViewIds.cl_main)
        tvTitle.text = title
        // Each bind installs a new listener, so the click always reports the position from the
        // most recent bind.
        clMain.setOnClickListener(CategoryClickListener(listener, position))
    }

    // Looks up a child view by id, caching the result.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry, whether never cached or not found, triggers findViewById again on every
        // call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    private class CategoryClickListener(
        private val listener: AddressPickerListener?,
        private val position: Int
    ) : DebouncedClickListener() {

        override fun onDebouncedClick(v: View) {
            // With a null listener the click does nothing.
            listener?.onPositionChanged(position)
        }
    }
}
