/*
 * Shows each ListItem as a MaintemView with no header row, so each adapter position is the same as
 * its list index, unlike HomeListAdapter, which shifts items down by one. No listener is passed to
 * the rows.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MaintemView
import unnamed.ListItem

class IndexListAdapter(
    private val context: Context,
    private val list: MutableList<ListItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class IndexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IndexViewHolder(MaintemView(context))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is built around a MaintemView, so this cast holds.
        val itemView: MaintemView = holder.itemView as MaintemView
        itemView.bind(list[position])
    }
}
