/*
 * Lists car items in one of two layouts picked by the constructor's status. 0 gives MyCarItemView
 * rows wired to the listener, and any other value gives CyCarItemView rows that receive the status
 * instead of the listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CyCarItemView
import com.brivolor.android.modao.widget.MyCarItemView
import unnamed.CarItem
import unnamed.ContentView2

class MyCarAdapter(val context: Context,val listtems : List<CarItem>, val status : Int = 0) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ContentView2? = null

    /**
     * Ignores viewType and branches on status, which is fixed for the adapter's lifetime, so every
     * holder matches the cast done in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (status == 0) {
            val itemView = MyCarItemView(context)
            return MyCarItemViewHolder(itemView)
        }
        return MyCarItemViewHolder(CyCarItemView(context))
    }

    override fun getItemCount(): Int {
        return listtems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Must test status the same way as onCreateViewHolder, or the cast below would meet the
        // other view class.
        if (status == 0) {
            val itemView = holder.itemView as MyCarItemView
            itemView.bind(listtems[position],listener)
        } else {
            val itemView = holder.itemView as CyCarItemView
            itemView.bind(listtems[position], status)
        }
    }

    class MyCarItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
