/*
 * Displays entries, one map per row, in PoiItemView rows built from the adapter's context. Each
 * bind passes the entry, its position and the listener set through setListener. That listener
 * starts as null, and setListener does not rebind rows that are already shown.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.PoiItemView
import unnamed.AddressPickerListener

class PoiAdapter(private val context: Context, private val items: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener:AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PoiHolder(PoiItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as PoiItemView).bindData(items[position], position, listener)
    }

    class PoiHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
