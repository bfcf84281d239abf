/*
 * Shows one LeaseTypeView per map in list. Each row is handed its entry, its adapter position and
 * whatever listener is set at the moment of binding. Calling setListener therefore reaches only
 * rows bound afterwards.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.LeaseTypeView
import unnamed.AddressPickerListener

class LeaseTypeAdapter(var context: Context, var list: List<Map<String, Any>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class LeaseTypeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    @JvmField
    var listener: AddressPickerListener? = null

    public fun setListener(listener: AddressPickerListener?) { this.listener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaseTypeViewHolder(LeaseTypeView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as LeaseTypeView
        // This row also receives its own position along with its data and the listener.
        itemView.bindItem(list[position], position, listener)
    }

    /**
     * There is no header slot, so the count equals the list size and an empty list shows no rows.
     */
    override fun getItemCount(): Int = list.count()
}
