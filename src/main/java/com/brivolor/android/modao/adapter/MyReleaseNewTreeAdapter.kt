/*
 * Lists release items, drawing the first item as a MoreReleaseTopItem and the rest as
 * ReleaseNewItem rows. Unlike MyReleaseNewAdapter there is no extra header row: position 0 is
 * itself listtems[0], so adapter positions and list indices are equal.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.MoreReleaseTopItem
import com.brivolor.android.modao.widget.ReleaseNewItem
import unnamed.ContentView2
import unnamed.ReleaseItem

class MyReleaseNewTreeAdapter(val context: Context, val listtems :List<ReleaseItem>, val releaid :String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        /**
         * TYPE_TOP must differ from TYPE_ITEM, since getItemViewType returns only these two
         * values.
         */
        const val TYPE_TOP = 0
        var TYPE_ITEM = 1

    }

    var listener: ContentView2? = null


    override fun getItemViewType(position: Int): Int {
        return if (position == 0){
            TYPE_TOP
        }else{
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TOP){
            val itemView = MoreReleaseTopItem(context)
            return MyReleaseNewTreeViewHolder(itemView)
        } else {
            val itemView = ReleaseNewItem(context)
            return MyReleaseNewTreeViewHolder(itemView)

        }
    }

    override fun getItemCount(): Int {
        // No extra row is added because the top row is the first list item. An empty list shows
        // nothing, and a single item shows only the top row.
        return listtems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_TOP){
            val itemView = holder.itemView as MoreReleaseTopItem
            itemView.bind(listtems[position],position,listener)
        }else{
            val itemView = holder.itemView as ReleaseNewItem
            itemView.bindData(listtems[position],listener,position,releaid)
        }
    }



    class MyReleaseNewTreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
