/*
 * Shows a trip album as a mix of title rows and picture rows, chosen for each entry by whether its
 * "mold" value is "title". Title rows are bound with just their map, while picture rows also get
 * editable, the listener and their position. When a title row attaches inside a staggered grid, it
 * is set to span the full width so headings run across all columns.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.brivolor.android.modao.widget.TripAlbumItemView
import com.brivolor.android.modao.widget.TripAlbumTitleView

import unnamed.AddressPickerListener

class TripAlbumRecyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both lateinit fields must be assigned before the adapter is attached, because getItemCount
     * and onCreateViewHolder read them and Kotlin throws on an unset lateinit.
     */
    lateinit var context:Context
    lateinit var items:MutableList<Map<String, Any>>
    var listener:AddressPickerListener? = null
    var editable = false

    companion object {
        const val TYPE_TITLE = 0
    }

    class TripAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * An entry with no "mold" key, or with any other value, becomes a picture row.
         */
        if(items[position].containsKey("mold") && items[position]["mold"].toString() == "title"){
            // The types come from HomeListAdapter but are compared to TYPE_TITLE elsewhere in this
            // class. TITLE_TYPE must therefore equal TYPE_TITLE.
            return HomeListAdapter.TITLE_TYPE
        }
        return HomeListAdapter.ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_TITLE){
            return TripAlbumViewHolder(TripAlbumTitleView(context))
        }
        return TripAlbumViewHolder(TripAlbumItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_TITLE) {
            (holder.itemView as TripAlbumTitleView).bindTitle(items[position])
        } else {
            (holder.itemView as TripAlbumItemView).bindItem(items[position],editable,listener,position)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val index = holder.layoutPosition
        val type = getItemViewType(index)
        if (type == TYPE_TITLE) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {//处理如果是瀑布流布局
                lp.isFullSpan = true
            }
        }
    }
}
