/*
 * Shows a list of maps, whose values may be null, in a RecyclerView with one WeekItemView per
 * entry. Each row is built in code from the adapter's context, and on every bind it receives its
 * map plus the current itemClickListener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.WeekItemView
import unnamed.ContentView2

class WeekAdapter(var context: Context, var items: List<Map<String, Any?>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open var itemClickListener: ContentView2 ? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WeekHolder(WeekItemView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast relies on onCreateViewHolder always creating a WeekItemView.
        val weekItemView = holder.itemView as WeekItemView
        weekItemView.bind(items[pos], itemClickListener)
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    class WeekHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
