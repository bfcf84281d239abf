/*
 * Builds a list whose first row is a header made from the banner and rank lists, followed by one
 * MaintemView per ListItem. Position 0 is always the header, so item positions are shifted by one:
 * getItemCount adds one row and onBindViewHolder reads list[position - 1]. Only the header
 * receives the listener. When a header row attaches under a StaggeredGridLayoutManager, it is
 * stretched across every column.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivolor.android.modao.widget.MainTitleItemView
import com.brivolor.android.modao.widget.MaintemView
import unnamed.AddressPickerListener
import unnamed.ListItem

class HomeListAdapter(private val context: Context, val list: MutableList<ListItem>, private val bannerlist: MutableList<Map<String, Any?>>, private val ranklist: MutableList<Map<String, Any?>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: AddressPickerListener? = null

    companion object {
        val TITLE_TYPE = 0//头部
        var ITEM_TYPE = 1//item
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; every other position is an item.
        return if (position == 0) TITLE_TYPE else ITEM_TYPE
    }

    class HomeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TITLE_TYPE) HomeListHolder(MainTitleItemView(context)) else HomeListHolder(
            MaintemView(context)
        )
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still yields a count of 1 and shows the
        // header alone.
        return (list.size + 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TITLE_TYPE) {
            val itemView = holder.itemView as MainTitleItemView
            itemView.bindData(bannerlist, ranklist, listener)
        } else {
            val itemView = holder.itemView as MaintemView
            // Shifted past the header: position 3 binds list[2].
            itemView.bind(list[position - 1])
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // layoutPosition is the row's place in the current layout, which is what decides whether
        // it is the header.
        val index = holder.layoutPosition

        if (getItemViewType(index) == TITLE_TYPE) {
            // the header spans all columns
            val lp = holder.itemView.layoutParams
            // Under other layout managers the params are not staggered ones, so the header is left
            // as is.
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }
}
