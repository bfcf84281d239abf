/*
 * Binds each friend map into a NaviFriendItemView along with its position and the listener. The
 * listener can be passed to the constructor or set later, because it is a var read on each bind.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.NaviFriendItemView
import unnamed.ContentView2

class NaviFriendAdapter(val context: Context, val lists: List<Map<String, Any>>, var listener: ContentView2? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NaviFriendViewHolder(NaviFriendItemView(context))
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Rows already on screen keep the listener they were bound with until they are rebound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as NaviFriendItemView
        itemView.bindData(lists[position], position, listener )
    }



    class NaviFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
