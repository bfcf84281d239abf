/*
 * Shows trip album entries, one TripAlbumView per map. Each row gets its map, the isEdit flag
 * fixed at construction and the listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TripAlbumView

import unnamed.AddressPickerListener

class TripAlbumAdapter(private val context: Context,private val listItems: MutableList<Map<String, Any>>,private val isEdit:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through setListener. Each bind passes the value held then, so rows bound earlier
     * received the earlier value.
     */
    private var listener: AddressPickerListener? = null

    class TripAlbumViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TripAlbumViewHolder(TripAlbumView(context))
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TripAlbumView).bindItem(listItems[position],isEdit,listener)
    }
}
