/*
 * Shows a list of chat conversations, one MsgListView per conversation. Every row uses the same
 * view type, so any recycled view can be rebound to any position, and the listener is handed over
 * at bind time.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMConversation
import com.brivolor.android.modao.widget.MsgListView
import unnamed.ContentView2

class MsgListAdapter(val context : Context,val listItems :List<EMConversation>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on every bind, so a listener set after rows are shown reaches only rows bound later.
     */
    var listener: ContentView2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var views = MsgListView(context )
        return MsgListViewHolder(views)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView: MsgListView = holder.itemView as MsgListView
        itemView.bind(listItems[position],listener)
    }


    class MsgListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
