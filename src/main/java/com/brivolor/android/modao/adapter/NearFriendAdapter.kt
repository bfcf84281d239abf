/*
 * Feeds a list of maps into a RecyclerView, one NearFriendView per row, and passes each row its
 * item, the shared light and portrait flags and the optional listener. Rows fade toward the start
 * of the list: the last item is fully opaque and each earlier row loses 0.2 alpha.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.NearFriendView
import unnamed.AddressPickerListener

class NearFriendAdapter(val context: Context, val listItems: List<Map<String, Any?>>, private var light: Boolean, private var portrait: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: AddressPickerListener? = null

    /**
     * Only stores the flag; rows that are already bound keep the old value until they are rebound.
     */
    fun setLight(light: Boolean) {
        this.light = light
    }

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NearFriendHolder(NearFriendView(context))
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as NearFriendView).bindItem(listItems[position], light, listener, portrait)
        // Example with 4 items: position 3 gets 1 - 0 = 1, and position 0 gets 1 - 3 * 0.2 = 0.4.
        // Rows five or more places before the last compute 0 or less.
        holder.itemView.alpha = 1 - (listItems.size - position - 1) * 0.2f
    }

    class NearFriendHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
