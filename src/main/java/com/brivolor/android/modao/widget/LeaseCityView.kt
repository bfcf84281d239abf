/*
 * Binds one row of an alphabetical city list. The row shows the city name, and a letter header
 * appears only when the item is flagged as the first of its letter. Clicking the name sends it to
 * the listener's showCode.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.data.CityListItem
import unnamed.AddressPickerListener
import unnamed.ViewIds

class LeaseCityView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_lease_city, this)
    }

    fun bindCity(itemView: CityListItem, listener: AddressPickerListener?) {
        val tvName: TextView = find(ViewIds.tv_name)
        tvName.text = itemView.name
        // The header is set in both branches so that a view bound earlier with a header does not
        // keep it visible for a later item.
        if (itemView.showFirstLetter) {
            // 显示索引字母的条目
            val fIndex: TextView = find(ViewIds.tv_title)
            fIndex.visibility = View.VISIBLE
            fIndex.text = itemView.firstLetter.toString()
        } else { // 隐藏索引字母的条目
            val fIndex: TextView = find(ViewIds.tv_title)
            // GONE removes the header from layout entirely, so the row takes no space for it.
            fIndex.visibility = View.GONE
        }

        // Only the name text is clickable, not the whole row.
        tvName.setOnClickListener(CityClickListener(listener, itemView))
    }

    // Looks up a child view by id, caching the result.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    private class CityClickListener(
        private val listener: AddressPickerListener?,
        private val itemView: CityListItem
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // With a null listener the click does nothing.
            listener?.showCode(itemView.name)
        }
    }
}
