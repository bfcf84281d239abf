/*
 * Shows car-friend items, or a single CarFriendEmptyView placeholder when listItems is empty, and
 * passes status to whichever row is bound. Because an empty list still gives one row,
 * getItemViewType decides by list size rather than by position, and onBindViewHolder reads the
 * list only for item rows.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CarFriendEmptyView
import com.brivolor.android.modao.widget.CarFriendItemView
import unnamed.CarFriendItem

/**
 * Desc: 车友，车友圈列表adapter
 */
class CarFriendAdapter(
        val context: Context,
        val listItems: List<CarFriendItem>,
        val status: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var VIEW_TYPE_EMPTY = 0
        var VIEW_TYPE_ITEM = 1
    }

    class CarFriendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * The type depends only on whether the list is empty, so all rows share one type at any
         * moment.
         */
        if(listItems.size == 0) return VIEW_TYPE_EMPTY
        return VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_TYPE_EMPTY){
            return CarFriendItemViewHolder(CarFriendEmptyView(context))
        }
        return CarFriendItemViewHolder(CarFriendItemView(context))
    }

    override fun getItemCount(): Int {
        // An empty list gives 1, the placeholder at position 0, while 5 items give 5 with no
        // placeholder.
        return if(listItems.size > 0) listItems.size else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(getItemViewType(position) == VIEW_TYPE_ITEM)
            (holder.itemView as CarFriendItemView).bindItem(listItems.get(position),status)
            else
            (holder.itemView as CarFriendEmptyView).bindStatus(status)
    }

}
