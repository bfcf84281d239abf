/*
 * Binds each map-shaped entry of listItem into its own MyDynamicView, passing along the listener
 * and the row index. One view type serves every row.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MyDynamicView
import unnamed.ContentView2

/**
 * listItem is a var, so a new list can be swapped in, but RecyclerView only redraws after the
 * caller notifies the adapter of the change.
 */
class MyDynamicAdapter(val context: Context, var listItem: List<Map<String,Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ContentView2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = MyDynamicView(context)
        return MyDynamicViewHolder(item)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemView as MyDynamicView
        item.bindData(listItem[position],listener, position)
    }

    class MyDynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
