/*
 * Lists CarFriendItem entries in a RecyclerView with one SelectCarFriendItemView per row. Each
 * bind passes the row's item along with the shared selection map and the listener, so every row
 * reads the same map and reports through the same callback.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.SelectCarFriendItemView
import unnamed.AddressPickerListener
import unnamed.CarFriendItem

class SelectCarFriendAdapter (
    private val context: Context,
    private val items: List<CarFriendItem>,
    private val selection: Map<String,String>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called; each bind passes the value held at that moment, so rows
     * bound before a change keep the earlier one.
     */
    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarFriendItemViewHolder(SelectCarFriendItemView(context))
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as SelectCarFriendItemView
        itemView.bind(this.items[position], this.selection, this.listener)
    }

    class  CarFriendItemViewHolder( itemView: View):RecyclerView.ViewHolder(itemView)
}
