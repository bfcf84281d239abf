/*
 * Shows ticket entries held as maps, one MyTicketItemView each. The status is given to every view
 * when it is created rather than at bind time, so all rows share it and rebinding only supplies
 * the map.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MyTicketItemView

/**
 * No listener is wired here; rows receive only their data map.
 */
class MyTicketAdapter(val context: Context,val status :Int ,val listItems : MutableList<Map<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = MyTicketItemView(context, status)
        return MyTicketViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemView as MyTicketItemView
        item.bindData(listItems[position])
    }



    class MyTicketViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
}
