/*
 * Shows one LeaseSearchView per map in list. There is a single view type, so each holder built in
 * onCreateViewHolder can be cast back to LeaseSearchView when bound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.LeaseSearchView

class LeaseSearchAdatper(var context: Context, var list: List<Map<String, Any?>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class LeaseSearchViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaseSearchViewHolder(LeaseSearchView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as LeaseSearchView
        // There is no header row, so the adapter position is used directly as the list index.
        itemView.bindItem(list[position])
    }

    override fun getItemCount(): Int = list.count()

}
