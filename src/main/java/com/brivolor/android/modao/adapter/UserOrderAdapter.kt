/*
 * Shows a list of order maps, whose values may be null, in a RecyclerView with one
 * UserOrderItemView per entry. Each row is built in code from the adapter's context, and on every
 * bind it gets its map together with whatever itemClickListener holds at that moment.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.UserOrderItemView
import unnamed.FinishListener

class UserOrderAdapter(val context: Context, val items: List<Map<String,Any?>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open var itemClickListener: FinishListener ? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserOrderViewHolder(UserOrderItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder wrapping a UserOrderItemView for every view type.
        var userOrderitemView = holder.itemView as UserOrderItemView

        userOrderitemView.bindOrder(items[position], itemClickListener)

    }

    class UserOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



}
