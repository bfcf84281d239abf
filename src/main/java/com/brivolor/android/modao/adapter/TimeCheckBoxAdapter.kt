/*
 * Binds each map in items to a TimeCheckView row, passing the map and the listener. There is one
 * view type, and the row count equals the list size.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TimeCheckView

import unnamed.AddressPickerListener

class TimeCheckBoxAdapter(private val context: Context, private val items: MutableList<Map<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    class TimeCheckBoxHolder(itemView:View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TimeCheckBoxHolder(TimeCheckView(context))
    }

    /**
     * The map is handed over as is, so TimeCheckView reads its keys. The listener is the one held
     * at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TimeCheckView).bindTime(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
