/*
 * Shows a list of maps in a RecyclerView, one OilItemView per row, built in code from the
 * adapter's context rather than from parent. Binding hands each view its map by position, and the
 * row count is the list size.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.OilItemView

class OilAdapter(var context: Context, var items: List<Map<String, Any?>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OilHolder(OilItemView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as OilItemView
        view.bindItem(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class OilHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
