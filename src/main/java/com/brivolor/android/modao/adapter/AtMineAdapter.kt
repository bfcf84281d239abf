/*
 * Binds each map in listItems to an AtMineItemView row, with one view type and no click handling
 * in the adapter.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.AtMineItemView

/**
 * Desc: @我的列表
 */
class AtMineAdapter(
        val context: Context,
        val listItems: List<MutableMap<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class AtMineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AtMineViewHolder(AtMineItemView(context))
    }

    override fun getItemCount(): Int {
       return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder creates no other view, and getItemCount
        // keeps position below listItems.size.
        val model = holder.itemView as AtMineItemView
        model.bindItem(listItems.get(position))
    }

}
