/*
 * Shows trips as one TripItemView per map, binding each row with only its map. There is a single
 * view type and no listener, and the row count equals items.size.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TripItemView

class TripListAdapter(private val context: Context, private val items: List<Map<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class TripListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TripListHolder(TripItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TripItemView).bindItem(items[position])
    }
}
