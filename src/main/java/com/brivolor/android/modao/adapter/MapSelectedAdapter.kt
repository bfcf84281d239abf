/*
 * Lists RouteItem entries as MapSelectedItemView rows, one per item and with no header. context
 * and items are lateinit and are not set by any constructor. Both must be assigned before the
 * RecyclerView asks for a count or a view holder, or reading them throws
 * UninitializedPropertyAccessException.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MapSelectedItemView
import unnamed.RouteItem

class MapSelectedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    lateinit var context: Context
    lateinit var items: List<RouteItem>

    class MapSelectedViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MapSelectedViewHolder(MapSelectedItemView(context))
    }

    override fun getItemCount(): Int { return items.count() }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItemView = holder.itemView as MapSelectedItemView
        // The position is used directly as the index into items.
        listItemView.bind(items[position])
    }

}
