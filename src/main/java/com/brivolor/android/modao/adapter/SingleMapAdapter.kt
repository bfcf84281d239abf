/*
 * Shows a list of maps in a RecyclerView with one SingleMapView per row, passing each row its map,
 * its position, the shared listener and the same selected index.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.SingleMapView
import unnamed.AddressPickerListener

class SingleMapAdapter(
    private val context: Context,
    private val items: List<Map<String,Any>>,
    private var selected: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Null until setListener runs, and passed as it is on each bind.
     */
    private var listener: AddressPickerListener? = null

    /**
     * Only stores the index; rows already on screen keep the index they were bound with until they
     * are bound again.
     */
    fun setSelected(selected: Int){
        this.selected = selected
    }

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SingleMapViewHolder(SingleMapView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as SingleMapView
        itemView.bindData(this.items[position], position, this.listener,this.selected)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    class SingleMapViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
