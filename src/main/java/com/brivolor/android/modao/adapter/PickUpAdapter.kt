/*
 * Renders a list of maps as PickUpView rows and gives each row its item, its position and an
 * optional AddressPickerListener. getItemCount and onBindViewHolder both index the same public
 * items list. Replacing that list issues no change notification from the adapter itself, so rows
 * show the new data only once they are rebound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.PickUpView
import unnamed.AddressPickerListener

class PickUpAdapter(var context: Context, var items: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PickUpViewHolder(PickUpView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as PickUpView).bind(items[position], position, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PickUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
