/*
 * Shows a list of address maps as AddressItemView rows and, when mode is 1 and the list is not
 * empty, adds one HistoryItemView row after the last address. getItemCount and getItemViewType
 * must agree on that extra slot, because onBindViewHolder asks getItemViewType for each position
 * and reads the list only for type 0 rows. The listener from setListener is passed to both kinds
 * of row as they are bound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.AddressItemView
import com.brivolor.android.modao.widget.HistoryItemView
import unnamed.AddressPicker

/**
 *
 * Desc: 地址列表adapter
 */
class AddressAdapter(val context: Context,
                     val list:MutableList<MutableMap<String,Any>>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

    }

    class AddressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * A value of 1 turns on the trailing history row, and any other value shows the plain list;
     * setMode only stores the value and does not refresh the list.
     */
    private var mode = 1

    fun setMode(mode:Int){
        this.mode = mode
    }

    private var listener:AddressPicker? = null

    fun setListener(listener: AddressPicker?){
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        if(mode == 1){
            // With 3 addresses, positions 0 to 2 are type 0 and position 3 (equal to list.size) is
            // type 1; an empty list never produces type 1.
            return if(position == list.size && list.size > 0) 1 else 0
        }
       return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == 0) AddressHolder(AddressItemView(context)) else AddressHolder(HistoryItemView(context))
    }

    override fun getItemCount(): Int {
        return if(mode == 1 && list.size > 0) (list.size + 1) else list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == 0){
            (holder.itemView as AddressItemView).bindItemWithListener(list.get(position),listener)
        }else{
            (holder.itemView as HistoryItemView).bindItem("清除历史",listener)
        }
    }

}
