/*
 * Lists search keys from a list of maps and, in MODE_SEARCH_KEY, appends one extra row that clears
 * history. getItemCount adds that row only when the list is non-empty, and getItemViewType marks
 * the position equal to items.size as type 1. onCreateViewHolder and onBindViewHolder pick the
 * view and the bind call from that type.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ClearHistoryView
import com.brivolor.android.modao.widget.SearchKeyItemView
import unnamed.AddressPicker

class SearchAdapter(private val context: Context, private val items: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val MODE_SEARCH_KEY = 1
    }

    /**
     * Mode 1 is the default. Any other value drops the extra row, so every row is a key row.
     */
    private var mode = MODE_SEARCH_KEY
    private var listener: AddressPicker? = null

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setListener(listener: AddressPicker?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        if (mode == MODE_SEARCH_KEY) {
            // Example with 3 items: the count is 4, positions 0 to 2 are type 0 and position 3 is
            // type 1. With no items the count is 0 and no extra row appears.
            return if (position == items.size && items.size > 0) {
                1
            } else {
                0
            }
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) SearchHolder(SearchKeyItemView(context)) else SearchHolder(
            ClearHistoryView(context)
        )
    }

    override fun getItemCount(): Int {
        return if (mode == MODE_SEARCH_KEY && items.size > 0) items.size + 1 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder.itemView as SearchKeyItemView).bind(items[position], listener)
        } else {
            (holder.itemView as ClearHistoryView).bind("清除所有搜索历史", listener)
        }
    }

    class SearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
