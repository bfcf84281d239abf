/*
 * Shows reply entries, one map per row, in ReplyMineItemView rows created in code from the
 * adapter's context. The list is fixed at construction and there is a single view type. Each bind
 * hands the row its map through bindReply.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ReplyMineItemView

class ReplyMineAdapter(private val context: Context, private val items: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReplyMineViewHolder(ReplyMineItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ReplyMineItemView).bindReply(items[position])
    }

    class ReplyMineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
