/*
 * Shows each map in the list as a HelpTypeView built in code, one row per entry and all of the
 * same view type. Binding hands the row's map and the adapter's current listener to the view, so
 * the listener should be set before rows bind.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.HelpTypeView
import unnamed.AddressPickerListener

class HelpTypesAdapter(private val context: Context, private val list: List<Map<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: AddressPickerListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HelpTypeHolder(HelpTypeView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds nothing but HelpTypeView.
        val itemView: HelpTypeView = holder.itemView as HelpTypeView
        itemView.bindItem(list[position], listener)
    }

    inner class HelpTypeHolder( itemView: View) : RecyclerView.ViewHolder( itemView )

    override fun getItemCount(): Int {
        return list.size
    }
}
