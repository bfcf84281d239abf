/*
 * Shows a fixed list of ListItem values in a RecyclerView with one MaintemView per row. Every row
 * uses the same view type and is filled by passing the item at the bound position to the view's
 * bind.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MaintemView
import unnamed.ListItem

class SearchListAdapter (
    private val context: Context,
    private val items: List<ListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchListHolder(MaintemView(context))
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds MaintemView rows.
        val itemView = holder.itemView as MaintemView

        itemView.bind(items[position])
    }

    class SearchListHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
