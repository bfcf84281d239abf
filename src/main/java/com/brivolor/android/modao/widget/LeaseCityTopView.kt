/*
 * Builds a row of selectable city chips. bindCityTop copies the maps of strings under the "data"
 * entry into a list and hands that list to a ShuaiXuanFlexboxAdapter, shown in a RecyclerView laid
 * out by a FlexboxLayoutManager. It then installs CityTopListener so that a checked chip's "name"
 * is passed to the caller's showCode. The adapter and the listener share the same list instance,
 * so the position the adapter reports indexes the matching map.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ShuaiXuanFlexboxAdapter
import unnamed.AddressPickerListener
import unnamed.ViewIds

class LeaseCityTopView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_lease_city_top, this)
    }

    fun bindCityTop(itemView: Map<String, Any?>, listener: AddressPickerListener?) {
        // Items run in a row from the start edge and are centered on the cross axis.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.CENTER
        val list: MutableList<MutableMap<String, String>> = mutableListOf()
        // The entry is read only when its string form is non-empty, and the cast assumes it holds
        // maps of String to String.
        if (itemView["data"].toString().isNotEmpty()) {
            val mylist = itemView["data"]
            @Suppress("UNCHECKED_CAST")
            val gindex =
                mylist as MutableList<MutableMap<String, String>>
            // Copies the references into a fresh list, so adding or removing items in the source
            // list later is not seen here, while the map objects themselves stay shared.
            list.addAll(gindex)
        }
        val shuaixuanAdapter = ShuaiXuanFlexboxAdapter(context, list)
        val recyclerView: RecyclerView = find(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = shuaixuanAdapter
        (recyclerView.adapter as ShuaiXuanFlexboxAdapter).setListener(
            CityTopListener(
                listener,
                list
            )
        )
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

    private class CityTopListener(
        private val listener: AddressPickerListener?,
        private val list: MutableList<MutableMap<String, String>>,
    ) : AddressPickerListener {
        override fun onItemChecked(position: Int, checked: Boolean) {
            // The checked flag is ignored, so any check event sends the name. If a map has no
            // "name" key, toString yields "null".
            listener?.showCode(list[position]["name"].toString())
        }
    }
}
