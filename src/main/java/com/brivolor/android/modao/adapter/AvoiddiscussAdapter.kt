/*
 * Shows each map of listItem as an AvoidDiscussView row, with a single view type and no click
 * handling here.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.AvoidDiscussView

/**
 * Desc:避免争议适配器
 *
 */
class AvoiddiscussAdapter(var context: Context,var listItem:MutableList<MutableMap<String,Any>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class AvoidDiscussHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AvoidDiscussHolder(AvoidDiscussView(context))
    }

    /**
     * Binding a recycled view replaces the item it showed before; the position stays below
     * listItem.size as long as the list is not changed without a notify call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as AvoidDiscussView).bindItem(listItem.get(position))
    }

    override fun getItemCount(): Int {
       return listItem.size
    }
}
