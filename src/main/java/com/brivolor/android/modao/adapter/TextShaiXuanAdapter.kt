/*
 * Shows strings as filter rows, one TextShaiXuanView each. Every row gets its text, its position,
 * the listener and the current selected position, so the row itself decides whether it is the
 * selected one.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TextShaiXuanView

import unnamed.AddressPickerListener

class TextShaiXuanAdapter(private val context: Context, private val items: List<String>, private var selectedPosition: Int) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Set through setListener and passed to each row as it is bound.
     */
    private var listener: AddressPickerListener? = null

    /**
     * This only stores the value. Rows already on screen keep the old selection until they are
     * bound again, so follow this with a notify call on the adapter.
     */
    fun setSelectedPosition(selectedPosition:Int){
        this.selectedPosition = selectedPosition
    }

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    class TextShaiXuanHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return TextShaiXuanHolder(TextShaiXuanView(context))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextShaiXuanView).bindItem(items[position],position, listener, selectedPosition)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
