/*
 * Lays out string maps in a RecyclerView with one ShuaiXuanFlexboxView per row, binding each row
 * with its map, its position and the shared listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ShuaiXuanFlexboxView
import unnamed.AddressPickerListener

class ShuaiXuanFlexboxAdapter(
      private var context: Context,
      private var items: List<Map<String,String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setListener runs; bindFlexboxItem receives whatever value is held when the row is
     * bound, so it must be set before rows are bound for them to get it.
     */
    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ShuaiXuanFlexboxViewHolder(
            ShuaiXuanFlexboxView(context)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as ShuaiXuanFlexboxView
        itemView.bindFlexboxItem(this.items[position], position, this.listener)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    class ShuaiXuanFlexboxViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
