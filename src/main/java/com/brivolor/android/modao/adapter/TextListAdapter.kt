/*
 * Lists strings as one TextListView row each. Every row gets its text, its position, the shared
 * listener and the selected position passed at construction, so the row can compare the two
 * itself.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TextListView

import unnamed.AddressPickerListener

class TextListAdapter(private val context: Context, private val items: MutableList<String>, private var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows get the value held when they are bound, so set this before the list first lays out.
     */
    private var listener:AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TextListViewHolder(TextListView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextListView).bindItem(items[position], position, listener, selectedPosition)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TextListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
