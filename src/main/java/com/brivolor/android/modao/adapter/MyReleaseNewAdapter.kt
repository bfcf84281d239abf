/*
 * Lists release items, optionally preceded by one header row chosen by status: 1 adds a
 * ReleaseTitleItem, 2 adds a ReleaseTitleTrip, and any other value shows items only.
 * getItemViewType decides each row's type, onCreateViewHolder builds the matching view, and
 * onBindViewHolder shifts item positions down by one when a header is present. The header is bound
 * from titledata, while item rows get their item, its index in listtems, and releaid.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ReleaseNewItem
import com.brivolor.android.modao.widget.ReleaseTitleItem
import com.brivolor.android.modao.widget.ReleaseTitleTrip
import unnamed.ContentView2
import unnamed.ReleaseItem

class MyReleaseNewAdapter(val context: Context, val releaid : String, val listtems :List<ReleaseItem>, val status: Int = 0, val titledata : MutableMap<String,Any> = mutableMapOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        var TYPE_ITEM = 0
        var TYPE_TITLE_ITEM = 1
        var TYPE_TITLE_TRIP = 2
    }

    var listener: ContentView2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val itemView = ReleaseNewItem(context)
            return MyReleaseNewViewHolder(itemView)
        } else if (viewType == TYPE_TITLE_TRIP){
            val itemView = ReleaseTitleTrip(context)
            return MyReleaseNewViewHolder(itemView)
        }
        // Any viewType other than TYPE_ITEM and TYPE_TITLE_TRIP, which in practice is
        // TYPE_TITLE_ITEM, falls through to the title header view.
        return MyReleaseNewViewHolder(ReleaseTitleItem(context))

    }

    override fun getItemViewType(position: Int): Int {
        return if (status == 1) {
            if (position == 0) {
                TYPE_TITLE_ITEM
            } else {
                TYPE_ITEM
            }
        } else if (status == 2) {
            if (position == 0) {
                TYPE_TITLE_TRIP
            } else {
                TYPE_ITEM
            }
        } else {
            TYPE_ITEM
        }
    }

    // Status 1 and 2 show a header row before the items
    override fun getItemCount(): Int {
        // Example: status 2 with 3 items gives 4 rows, row 0 being the header and rows 1 to 3
        // showing items 0 to 2; with no items the header still shows alone.
        return if (status == 1 || status == 2) listtems.size + 1 else listtems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_TITLE_ITEM) {
            val itemView = holder.itemView as ReleaseTitleItem
            itemView.bindData(titledata,listener)
        } else if (type == TYPE_TITLE_TRIP){
            val itemView = holder.itemView as ReleaseTitleTrip
            itemView.bindTrip(titledata,listener)
        } else {
            // Subtracting one maps the adapter position back to the list index, so the header row
            // never consumes an item.
            if (status == 1 || status == 2) {
                val itemView = holder.itemView as ReleaseNewItem
                itemView.bindData(listtems[position - 1],listener,position - 1,releaid)
            } else {
                val itemView = holder.itemView as ReleaseNewItem
                itemView.bindData(listtems[position],listener,position,releaid)
            }
        }
    }

    class MyReleaseNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
