/*
 * Binds each map in a fixed list to an OrganizationOrderItemView row and hands every row the same
 * FinishListener. The listener is a public property read at bind time, so rows bound before it is
 * assigned receive null until they are rebound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.OrganizationOrderItemView
import unnamed.FinishListener

class OrganizationOrderAdapter(val context: Context, val listItems: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: FinishListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrganizationOrderViewHolder(OrganizationOrderItemView(context))
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as OrganizationOrderItemView).bind(listItems[position], listener)
    }

    class OrganizationOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
