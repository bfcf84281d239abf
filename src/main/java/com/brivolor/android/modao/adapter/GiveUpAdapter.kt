/*
 * Shows a list of string-keyed maps, one GiveUpItemView per row, passing each map, its position
 * and the adapter's GiveUpListener to the view's bindItem call.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.GiveUpItemView

class GiveUpAdapter(val context: Context, val listItems: List<Map<String, Any>>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class GiveUpViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * Declares no methods, so any object implementing it can serve as the listener.
     */
    interface GiveUpListener{}

    /**
     * Null until the owner assigns it; it is passed as-is at bind time.
     */
    var listener: GiveUpListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GiveUpViewHolder(GiveUpItemView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as GiveUpItemView)
            .bindItem(
                listItems[position],
                position,
                listener
            )
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

}
