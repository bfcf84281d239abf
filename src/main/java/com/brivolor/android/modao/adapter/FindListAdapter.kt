/*
 * Shows a fixed header row followed by one row per ListItem. Position 0 is a FindFirstView that
 * gets the NearbyListener, every later position is a MaintemView bound to the item one index
 * earlier, and getItemCount adds one for the header. Under a StaggeredGridLayoutManager the header
 * is made to span the full width when attached.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivolor.android.modao.widget.FindFirstView
import com.brivolor.android.modao.widget.MaintemView
import unnamed.ListItem
import unnamed.NearbyListener

class FindListAdapter(val context: Context, val list:List<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class FindListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Passed to the header at bind time, so it should be set before the header row is bound.
     */
    var listener: NearbyListener? = null

    companion object {

        const val TYPE_FIRST = 0
        var TYPE_OTHER = 1

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_FIRST
        } else {
            TYPE_OTHER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FIRST) {
            FindListHolder(FindFirstView(context))
        } else {
            FindListHolder(MaintemView(context))
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty list still shows one row.
        return list.size+1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FIRST) {
            (holder.itemView as FindFirstView)
                .setClickListeners(listener)
        } else {
            (holder.itemView as MaintemView)
                .bind(list[position-1])
        }
    }

    /**
     * RecyclerView的ItemView被添加到屏幕时被调用
     *
     * LayoutManager 是 StaggeredGridLayoutManager 时，让第一项占满一行
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The type is recomputed from the holder's layout position, so the full-span check applies
        // only to the row at position 0.
        val position: Int = holder.layoutPosition
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_FIRST) {
            val lp: ViewGroup.LayoutParams = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                //第一项占满一行
                lp.isFullSpan = true
            }
        }
    }
}
